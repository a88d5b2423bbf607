/*
 * Fetches an encrypted profile over GET and reports it to an OnProfileCallback. setParameters
 * appends a command to the URL and sets an empty query map. Send then starts a NetworkThread, and
 * its callback calls parseResult, which fills the code and the encrypted CN, ID and flag that
 * requestFinished passes on. Any transport or parse failure reports ERROR_OCCURE with null strings
 * and false.
 */
package net.zalvovan.m.billing.pluto.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest {
	public static final int ERROR_OCCURE = -1;
	
	public static final String PARAM_RESCODE = "code";
	public static final String PARAM_RESMSG = "msg";
	
	public static final String PARAM_CN = "encryptedCn";
	public static final String PARAM_ID = "encryptedEmailId";
	public static final String PARAM_FLAG = "emailIdSettingFlag";
	public static final String PARAM_DEVICE_KEY = "encryptedDeviceKey";
	
	private String url;
	OnProfileCallback callback;
	private Map<String, String> content;
	/**
	 * Set to 0 when the reply carries profile data rather than a code.
	 */
	private int resCode = -1;
	private String userEncCN;
	private String userEncID;
	private boolean userFlag;
	
	public ProfileRequest(String _url, OnProfileCallback _call) {
		super();
		this.url = _url;
		this.callback = _call;
	}
	
	/**
	 * A body holding a "code" field is treated as an error reply and returns false, so the
	 * callback sees ERROR_OCCURE rather than that code. Otherwise all three profile fields must be
	 * present, or getString/getBoolean throws and the method returns false.
	 */
	protected boolean parseResult(String _body) {
		boolean result = false;
		
		if (null == _body) {
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(_body);
			
			if (json.has(PARAM_RESCODE)) {		
				resCode = json.getInt(PARAM_RESCODE);
				result = false;
			}
			else {
				resCode = 0;
				userEncCN = json.getString(PARAM_CN);
				userEncID = json.getString(PARAM_ID);
				userFlag = json.getBoolean(PARAM_FLAG);
				result = true;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void requestFinished() {
		this.callback.onProfile(this.resCode, this.userEncCN, this.userEncID, this.userFlag);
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
					callback.onProfile(ERROR_OCCURE, null, null, false);
				}
				else {
					if (parseResult(_body)) {
						requestFinished();
					}
					else {
						callback.onProfile(ERROR_OCCURE, null, null, false);
					}
				}
			}
		};
		
		NetworkEnvironment env = new NetworkEnvironment(this.url, "GET");
		NetworkThread thread = new NetworkThread(env, _pool, networkCallback);
		
		thread.start(this.content, "*/*");
		
		return true;
	}

	/**
	 * Appends the command to the URL on every call, so call it once before send.
	 */
	public void setParameters(String _command) {
		this.url = this.url + "/" + _command;
		this.content = new HashMap<String, String>();

		System.out.println("profile url : " + this.url);
	}
}
