/*
 * Sends two requests to the requestURL plus "/goodReview" endpoint: a GET that fetches review info
 * and a POST that asks for the review reward. Both methods build an HttpConnector and fill a form
 * map. Channel "0" authenticates through the PublicToken cookie taken from the WebView
 * CookieManager; other channels send the channel user ID encrypted as userKey. Outcomes go back
 * through NetworkListener.onCompleted as a Result plus a JSONObject, which is the parsed body on
 * success and an empty object otherwise.
 */
package net.zalvovan.m.customersupport.impl;

import android.webkit.CookieManager;

import java.util.HashMap;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONException;
import org.json.JSONObject;

class Network {
	/**
	 * Fetches review info with a GET. The form map carries channelCode and serviceCode, plus
	 * userKey for channels other than "0".
	 */
	public static void requestGoodReview(String requestURL,
			String channelUserID, String channelCode, String serviceCode,
			CipherOption cipherOption, String cipherIV, boolean isLogging,
			final NetworkListener listener) {
		try {

			StringBuffer sb = new StringBuffer();
			sb.append(requestURL);
			sb.append("/goodReview");

			String method = "GET";

			final NetworkListener finalListener = listener;

			StringBuffer sbLog = new StringBuffer();

			if (isLogging) {
				sbLog.append("Request Good Review Info\n").append("URI : ")
						.append(sb).append("\n").append("Method : ")
						.append(method).append("\n");

			}

			// The connector is created before the cookie check so the header can be attached to
			// it; nothing is sent until execute.
			HttpConnector connector = new HttpConnector(sb.toString(), method);

			// channel 0 authenticates with the PublicToken cookie instead of a user key
			if (channelCode.equals("0")) {
				String cookieAll = CookieManager.getInstance().getCookie(
						requestURL);

				// Returning here means no request is made, and the listener gets the
				// not-authenticated result with an empty object.
				if (cookieAll == null || !cookieAll.contains("PublicToken")) {
					finalListener
							.onCompleted(
									new Result(
											"NETMARBLES_SDK",
											65540,
											"Not Authenticated. Please Check your sign. Cookie not contains PublicToken"),
									new JSONObject());
					return;
				}

				// The cookie string looks like "a=1; PublicToken=xyz". Splitting on ';' and taking
				// the first segment that contains PublicToken gives " PublicToken=xyz", which is
				// trimmed so only that one cookie goes out as the Cookie header.
				String cookies[] = cookieAll.split(";");

				String cookie = null;

				for (String temp : cookies) {
					if (temp.contains("PublicToken")) {
						cookie = temp;
						break;
					}
				}

				connector.addHeader("Cookie", cookie.trim());
			}

			HashMap<String, String> reqValue = new HashMap<String, String>();
			reqValue.put("channelCode", channelCode);
			reqValue.put("serviceCode", serviceCode);

			if (channelCode.equals("0") == false) {
				// The user ID leaves the device only as the output of SimpleCrypto.encrypt under
				// the given cipherOption.
				String encryptedChannelUserID = SimpleCrypto.encrypt(
						channelUserID, cipherOption);
				reqValue.put("userKey", encryptedChannelUserID);
			}

			connector.execute(Session.getApplicationContext(), reqValue,
					new HttpConnector.HttpCallback() {
						@Override
						public void onReceive(int statuscode, String data) {
							try {
								// Status 0 is the connector's success value. Any other status is
								// passed through unchanged as the Result code, with an empty
								// object.
								if (statuscode == 0) {
									JSONObject response = new JSONObject(data);
									Result result = new Result(
											"NETMARBLES_SDK", 0,
											"Success");

									finalListener.onCompleted(result, response);
								} else {
									Result result = new Result(
											"NETMARBLES_SDK",
											statuscode,
											"RequestGoodReview http error");
									finalListener.onCompleted(result,
											new JSONObject());

								}
							} catch (JSONException e) {
								// A success status whose body isn't valid JSON lands here. It is
								// reported with the same code as a failure while building the
								// request.
								e.printStackTrace();
								Result result = new Result(
										"NETMARBLES_SDK",
										69634,
										e.getMessage());
								finalListener.onCompleted(result,
										new JSONObject());
							}
						}
					});
		} catch (Exception e) {
			// Covers failures during setup, encryption or the execute call. The listener parameter
			// is the same object as finalListener.
			e.printStackTrace();
			Result result = new Result("NETMARBLES_SDK",
					69634,
					e.getMessage());
			listener.onCompleted(result, new JSONObject());
		}
	}

	/**
	 * Requests the reward with a POST to the same path. It differs from requestGoodReview in that
	 * channel "1" also sends signExtraData. Its success Result carries the received status code,
	 * 0, instead of a literal.
	 */
	public static void requestRewardGoodReview(String requestURL,
			String channelUserID, String channelCode, String serviceCode,
			CipherOption cipherOption, String queryString, String signExtraData,
			boolean isLogging, final NetworkListener listener) {
		try {

			StringBuffer sb = new StringBuffer();
			sb.append(requestURL);
			sb.append("/goodReview");

			String method = "POST";

			final NetworkListener finalListener = listener;

			// logging
			StringBuffer sbLog = new StringBuffer();

			if (isLogging) {
				sbLog.append("Request Good Review Info\n").append("URI : ")
						.append(sb).append("\n").append("Method : ")
						.append(method).append("\n");
			}

			HttpConnector connector = new HttpConnector(sb.toString(), method);

			HashMap<String, String> reqValue = new HashMap<String, String>();
			reqValue.put("serviceCode", serviceCode);

			reqValue.put("channelCode", channelCode);

			// channel 0 authenticates with the PublicToken cookie instead of a user key
			if (channelCode.equals("0")) {

				String cookieAll = CookieManager.getInstance().getCookie(requestURL);

				if (cookieAll == null || !cookieAll.contains("PublicToken")) {
					finalListener.onCompleted(new Result("NETMARBLES_SDK", 65540, "Not Authenticated. Please Check your sign. Cookie not contains PublicToken"), new JSONObject());
					return;
				}

				String[] cookies = cookieAll.split(";");

				String cookie = null;

				for (String temp : cookies) {
					if (temp.contains("PublicToken")) {
						cookie = temp;
						break;
					}
				}

				connector.addHeader("Cookie", cookie.trim());
			}


			else if(channelCode.equals("1")){
				// Only channel "1" adds signExtraData. Channel "0" takes the cookie branch, and
				// other channels send just the encrypted user key.
				reqValue.put("signExtraData", signExtraData);
			}

			// Every channel except "0" sends userKey, so channel "1" gets both signExtraData and
			// userKey.
			if(!channelCode.equals("0")) {
				reqValue.put("userKey", SimpleCrypto.encrypt(channelUserID, cipherOption));
			}

			connector.execute(Session.getApplicationContext(), reqValue, new HttpConnector.HttpCallback() {

				@Override
				public void onReceive(int statuscode, String data) {
					try {
						if (statuscode == 0) {
							JSONObject res = new JSONObject(data); // Load our
																	// JSON
																	// response
							Result result = new Result("NETMARBLES_SDK", statuscode, "success");

							finalListener.onCompleted(result, res);
						} else {
							Result result = new Result("NETMARBLES_SDK", statuscode, "requestRewardGoodReview http error");
							finalListener.onCompleted(result, new JSONObject());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
						finalListener.onCompleted(result, new JSONObject());
					}
				}
			});
		} // end try
		catch (Exception e) {
			e.printStackTrace();
			Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
			listener.onCompleted(result, new JSONObject());
		}
	}
}
