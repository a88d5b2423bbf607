/*
 * Sends a GET check request and hands the parsed state to an OnEnvironmentCallback. Callers first
 * run setParameters to build the URL and query content, then send. Send starts a NetworkThread
 * whose callback either parses the body into MSStateData and reports its result code, or reports
 * -999 with null data when the transport code is nonzero or parsing fails.
 */
package net.zalvovan.m.billing.pluto.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.data.MSStateData;

import org.json.JSONException;

public class EnvironmentRequest {
	private String url;
	OnEnvironmentCallback callback;
	private Map<String, String> content;
	private int resCode = -1;
	private MSStateData result = null;
	
	public EnvironmentRequest(String _url, OnEnvironmentCallback _call) {
		super();
		this.url = _url;
		this.callback = _call;
	}
	
	/**
	 * Returns false for a null body or for a body that MSStateData cannot parse as JSON; on
	 * success both resCode and result are filled for requestFinished.
	 */
	protected boolean parseResult(String _body) {
		boolean result = false;
		
		if (null == _body) {
			return result;
		}
		System.out.println("env response : " + _body);
		
		try {
			this.result = new MSStateData(_body);
			
			resCode = this.result.getResultCode();
			result = true;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void requestFinished() {
		this.callback.onEnvironment(this.resCode, this.result);
	}
	
	public boolean send(ThreadPoolExecutor _pool) {
		if (null == this.callback) {
			return false;
		}
		
		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(final int _resultCode, final String _body) {
				if (_resultCode != 0) {
					callback.onEnvironment(-999, null);
				}
				else {
					if (parseResult(_body)) {
						requestFinished();
					}
					else {
						callback.onEnvironment(-999, null);
					}
				}
			}
		};
		
		NetworkEnvironment env = new NetworkEnvironment(this.url, "GET");
		NetworkThread thread = new NetworkThread(env, _pool, networkCallback);
		
		thread.start(this.content);
		
		return true;
	}

	/**
	 * Call this once, before send, since each call extends the URL again; e.g. base "B", version
	 * "v2" and previous version 5 give "B/v2/Check" with the query value version "5".
	 */
	public void setParameters(final String _version, final String _packageName, final String _appID, final int _previousVersion) {
		this.url = this.url + "/" + _version + "/Check";
		this.content = new HashMap<String, String>();
		this.content.put("appId", _appID);
		this.content.put("version", Integer.toString(_previousVersion));
		System.out.println("env host : " + this.url);
	}
}
