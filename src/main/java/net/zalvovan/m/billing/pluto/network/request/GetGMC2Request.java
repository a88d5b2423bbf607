/*
 * Fetches a key/value set of constants along with a checksum and reports them to an
 * OnGetGMC2Callback. The constructor builds the query content from a SettingConfig and the
 * checksum, and send starts a GET on a NetworkThread. The response callback runs parseResult,
 * which fills resCode, the raw result text and the consts map that requestFinished forwards. A
 * transport failure or a false parse reports ERROR_OCCURE together with whatever result text was
 * captured.
 */
package net.zalvovan.m.billing.pluto.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnGetGMC2Callback;
import net.zalvovan.m.billing.pluto.network.gmc2.SettingConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGMC2Request {
	/**
	 * resCode values in the response: -1 is an error, and 2 means the sent checksum matched so no
	 * constants follow; any other code goes on to read the result array.
	 */
	public static final int ERROR_OCCURE = -1;
	public static final int NEED_CHANGE_CONST = 0;
	public static final int NO_NEED_CHANGE_CONSTS = 2;
	
	public static final String PARAM_SERVICE = "serviceCode";
	public static final String PARAM_LOCALE = "localeCode";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_ZONE = "zone";
	public static final String PARAM_CHECKSUM = "checksum";
	
	public static final String PARAM_RESCODE = "resCode";
	public static final String PARAM_RESULT = "result";
	public static final String PARAM_KEY = "key";
	public static final String PARAM_VALUE = "value";
	
	
	private String url;
	OnGetGMC2Callback callback;
	private Map<String, String> content;
	private int resCode = -1;
	private Map<String, String> consts = null;
	
	/**
	 * Raw text of the response's result value; the callbacks in send read this field, not the
	 * local flag of the same name inside parseResult.
	 */
	String result = null;
	
	public GetGMC2Request(String _url, SettingConfig _setting, String _check_sum, OnGetGMC2Callback _call) {
		super();
		this.url = _url;
		this.callback = _call;
		
		makeContent(_setting, _check_sum);
	}
	
	private void makeContent(SettingConfig _setting, String _check_sum) {
		content = new HashMap<String, String>();
		content.put(PARAM_SERVICE, _setting.service);
		content.put(PARAM_LOCALE, _setting.locale);
		content.put(PARAM_VERSION, _setting.version);
		content.put(PARAM_ZONE, _setting.zone);
		content.put(PARAM_CHECKSUM, _check_sum);
	}
	
	protected boolean parseResult(String _body) {
		boolean result = false;
		
		if (null == _body) {
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(_body);
			
			// A missing resCode defaults to -1 and so counts as an error.
			resCode = json.optInt(PARAM_RESCODE, -1);
			if (ERROR_OCCURE == resCode) {	// 실제 오류일 때 
				return result;
			}
			
			// Returns true with consts and result still null, so the callback gets code 2 and no
			// map.
			if (NO_NEED_CHANGE_CONSTS == resCode) {	// 이전 체크섬과 요청한 체크섬 값이 같을 때 
				return true;
			}
			
			this.consts = new HashMap<String, String>();
			JSONArray array = json.optJSONArray(PARAM_RESULT);
			
			// Takes the text after "result": up to, but not including, the body's last character;
			// the +3 covers the two quotes and the colon, e.g.
			// {"resCode":0,"result":[{"key":"a","value":"b"}]} yields [{"key":"a","value":"b"}].
			this.result = _body.substring(_body.indexOf("\"" + PARAM_RESULT + "\":") + PARAM_RESULT.length() + 3, _body.length() - 1);

			if (null == array || 0 == array.length()) {
				return result;	// return false 
			}
			
			JSONObject obj;
			String key;
			String value;
			// Entries with a missing or empty key are skipped, a repeated key keeps its last
			// value, and a missing value becomes an empty string.
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				key = obj.optString(PARAM_KEY, "");
				if (0 == key.length()) {
					continue;
				}
				value = obj.optString(PARAM_VALUE, "");
				this.consts.put(key, value);
			}
			
			result = true;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void requestFinished() {
		this.callback.onGetGMC2(this.resCode, this.result, this.consts);
	}
	
	public boolean send() {
		return this.send(null);
	}
	
	public boolean send(ThreadPoolExecutor _pool) {
		if (null == this.callback) {
			return false;
		}
		
		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(final int _resultCode, final String _body) {
				if (_resultCode != 0) {
					callback.onGetGMC2(ERROR_OCCURE, result, null);
				}
				else {
					if (parseResult(_body)) {
						requestFinished();
					}
					else {
						callback.onGetGMC2(ERROR_OCCURE, result, null);
					}
				}
			}
		};
		
		NetworkEnvironment env = new NetworkEnvironment(this.url, "GET");
		NetworkThread thread = new NetworkThread(env, _pool, networkCallback);
		
		thread.start(this.content);
		
		return true;
	}
}
