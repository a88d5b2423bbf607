/*
 * Forwards every execute reply to the caller's ExecuteListener first, even a null reply. Then, for
 * four function codes with a response of 0, it records a ZalvovanLog event. A missing response
 * yields -1 through optInt, so nothing is logged for it.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.listener.ExecuteListener;

import org.json.JSONArray;
import org.json.JSONObject;

class ExecuteResultCallback implements ExecuteCallback {
	final Manager manager;
	ExecuteResultCallback(Manager manager, ExecuteListener listener, String functionCode, Bundle parameters, Activity activity) {
		this.manager = manager;
		this.listener = listener;
		this.functionCode = functionCode;
		this.parameters = parameters;
		this.activity = activity;
	}
	public void onCompleted(JSONObject object) {
		listener.onCompleted(object);
		if (object != null) {
			if (functionCode.equals("send_message")) {
				int response = object.optInt("response", -1);
				if (response == 0) {
					// The sign type picks between the "003" and "002" log variants. getSignType()
					// must return non-null because equals is called on its result.
					if (net.zalvovan.m.Session.getSignType().equals("kakao")) {
						// "to" or "receiverId"
						String receiverId = parameters.getString("to");
						if (receiverId == null) {
							receiverId = parameters.getString("receiverId");
						}
						// In this branch a missing receiver logs an empty string, while a present
						// one such as "42" logs as ["42"].
						String receiverIds = "";
						if (!TextUtils.isEmpty(receiverId)) {
							JSONArray array = new JSONArray();
							array.put(receiverId);
							receiverIds = array.toString();
						}
						String executeUrl = parameters.getString("executeurl");
						ZalvovanLog.sendMessage(activity, receiverIds, executeUrl, "003");
					}
					else {
						// "to" or "receiverId"
						String receiverId = parameters.getString("to");
						if (receiverId == null) {
							receiverId = parameters.getString("receiverId");
						}
						String executeUrl = parameters.getString("executeurl");
						String receiverIds = receiverId;
						// With neither parameter set, receivers are read from the reply keys
						// to[0], to[1], and so on, until the first missing index. Empty values are
						// skipped without stopping the scan, so "a", "", "b" gives ["a","b"]. If
						// nothing is found, receiverIds keeps the null or empty parameter value.
						if (TextUtils.isEmpty(receiverId)) {
							int indexReceiver = 0;
							JSONArray array = new JSONArray();
							String indexReceiverId = "";
							while (true) {
								indexReceiverId = "to" + "[" + indexReceiver + "]";
								if (object.has(indexReceiverId) == false)
									break;
								String indexReceiverIdTo = object.optString(indexReceiverId);
								if (!TextUtils.isEmpty(indexReceiverIdTo))
									array.put(indexReceiverIdTo);
								indexReceiver++;
							}
							if (array.length() > 0)
								receiverIds = array.toString();
						}
						else {
							JSONArray array = new JSONArray();
							array.put(receiverId);
							receiverIds = array.toString();
						}
						ZalvovanLog.sendMessage(activity, receiverIds, executeUrl, "002");
					}
				}
			}
			else if (functionCode.equals("share_sns")) {
				int response = object.optInt("response", -1);
				if (response == 0) {
					if (net.zalvovan.m.Session.getSignType().equals("kakao"))
						ZalvovanLog.postStory(activity, "003");
					else
						ZalvovanLog.postStory(activity, "002");
				}
			}
			else if (functionCode.equals("kakao_get_execute_uri")) {
				int response = object.optInt("response", -1);
				if (response == 0) {
					// optString returns an empty string for a missing key, so the length check is
					// what skips the log.
					String uri = object.optString("uri");
					if (uri != null && uri.length() > 0)
						ZalvovanLog.getExecuteUri(activity, uri);
				}
			}
			else if (functionCode.equals("kakao_unregister")) {
				int response = object.optInt("response", -1);
				if (response == 0) {
					ZalvovanLog.unregister(activity);
				}
			}
		}
	}
	private final ExecuteListener listener;
	private final String functionCode;
	private final Bundle parameters;
	private final Activity activity;
}
