/*
 * Requests a paged SKU list over GET and delivers the items to an OnSkuListCallback. setParameters
 * appends the command to the URL and fills the query map. Send starts a NetworkThread, and its
 * callback runs parseResult, which turns the DATA array into MSSkuData objects when RESULTCODE is
 * 0. Otherwise the callback gets -999 and null.
 */
package net.zalvovan.m.billing.pluto.network.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.pluto.network.data.MSSkuData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuListRequest {
	private String url;
	OnSkuListCallback callback;
	private Map<String, String> content;
	int resCode = -1;
	private String resMsg = "";
	private List<MSSkuData> result = null;
	
	public SkuListRequest(String _url, OnSkuListCallback _call) {
		super();
		this.url = _url;
		this.callback = _call;
	}
	
	protected boolean parseResult(String _body) {
		boolean result = false;
		
		if (null == _body) {
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(_body);
			
			/**
			 * RESULTCODE : 결과 코드
			 * 
			 * DATA : 응답 데이터
			 */
			resCode = Integer.parseInt(json.getString("RESULTCODE"));
			// RESULTCODE arrives as a string and is parsed to an int; only 0 builds the list, and
			// any other code makes the method return false.
			if (0 == resCode) {
				this.result = new ArrayList<MSSkuData>();
				
				// DATA holds the array as JSON text, so it is read as a string and parsed a second
				// time.
				JSONArray array = new JSONArray(json.getString("DATA"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					MSSkuData data = new MSSkuData(jo);
					this.result.add(data);
				}
					
				result = true;
			}
			else {
				result = false;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected void requestFinished() {
		this.callback.onSkuList(this.resCode, this.result);
	}
	
	public boolean send(ThreadPoolExecutor _pool) {
		if (null == this.callback) {
			return false;
		}
		
		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(final int _resultCode, final String _body) {
				// Stores the transport code first; a successful parse then overwrites it with
				// RESULTCODE, so requestFinished reports 0.
				resCode = _resultCode;
				
				if (_resultCode != 0) {
					callback.onSkuList(-999, null);
				}
				else {
					if (parseResult(_body)) {
						requestFinished();
					}
					else {
						callback.onSkuList(-999, null);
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
	 * storeCd is always "MS"; page size and index are sent as decimal strings, e.g. 20 and 1
	 * become "20" and "1".
	 */
	public void setParameters(final String _cmd, final String _appID, final String _lang, final String _country, final int _pageSize, final int _pageIndex) {
		this.url = this.url + "/" + _cmd;
		this.content = new HashMap<String, String>();
		this.content.put("appId", _appID);
		this.content.put("storeCd", "MS");
		this.content.put("languageCd", _lang);
		this.content.put("stateCd", _country);
		this.content.put("pageSize", Integer.toString(_pageSize));
		this.content.put("pageIndex", Integer.toString(_pageIndex));
	}
}
