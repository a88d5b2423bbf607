/*
 * Fetches per-service constants from a remote endpoint and reports them to an OnGetGMC2Listener.
 * getGMC2 stores the context, config and listener in fields, picks the request URL, loads the
 * stored constants and checksum through DataManager, and sends a GetGMC2Request whose callback
 * later reads those same fields, so an instance should not start a second request before the first
 * callback has run.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.callback.OnGetGMC2Callback;
import net.zalvovan.m.billing.pluto.network.request.GetGMC2Request;
import net.zalvovan.m.gmc2.GMC2Result;

public class GMC2Controller {
	public static final int NEED_CHANGE_CONST = 0;
	public static final int NO_NEED_CHANGE_CONSTS = 1;
	public static final int ERROR_OCCURE = -1;
	
	private static String GCM2_DOMAIN = ".zalvovan.net";
	private static String GMC2_URL = "https://mmobileapi"+GCM2_DOMAIN+"/v2/commonCs/getKey";

	private ThreadPoolExecutor threadPool = null;
	
	Context context = null;
	SettingConfig config;
	Map<String, String> preConsts;
	OnGetGMC2Listener listener = null;
	boolean isSave = true;
	
	public GMC2Controller() {
	}
	
	/**
	 * The pool is handed to GetGMC2Request.send; with the no-argument constructor send receives
	 * null.
	 */
	public GMC2Controller(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}

	/**
	 * Maps the outcome to a GMC2Result: NEED_CHANGE_CONST stores the raw response unless isSave is
	 * false and passes on the request's map; NO_NEED_CHANGE_CONSTS reloads the stored map and
	 * fails when it is empty; any other code falls back to the constants loaded before the
	 * request.
	 */
	private OnGetGMC2Callback callback = new OnGetGMC2Callback() {
		@Override
		public void onGetGMC2(int ResultCode, String ReponseStr,
				Map<String, String> map) {			
			GMC2Result result = null;
			if (ResultCode == NEED_CHANGE_CONST) {			
				if(isSave){
				DataManager.saveGMC2(config, context, ReponseStr);
				}
				result = new GMC2Result(0, "success");
			} else if (NO_NEED_CHANGE_CONSTS == ResultCode) {
				map = DataManager.loadGMC2(config, context);
				if (map == null || map.size() == 0) {
					result = new GMC2Result(-1,"fail to get gmc2");
				} else {
					result = new GMC2Result(0, "success");
				}
			} else {
				if (preConsts.size() > 0) {
					map = preConsts;
					result = new GMC2Result(0, "success");
				} else {
					result = new GMC2Result(-1,
							"fail to get gmc2");
				}
			}
			listener.onGetGMC2(result, map);
		}
	};

	public boolean getGMC2(Context con, SettingConfig config,
			OnGetGMC2Listener listener) {
		// Returns false without sending when the context or listener is null or the app's own
		// package info cannot be read.
		if (con == null || listener == null){
			return false;
		}
		this.config = config;
		this.context = con;
		this.listener = listener;
		
		ApplicationInfo ai = null;
		
		try{
			ai = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		if (ai == null) {
			return false;
		}
		
		// GMC2_URL is static, so the choice made here applies to every instance; with the domain
		// as initialized, locale "ko_kr" selects one host prefix and any other locale another.
		if(GCM2_DOMAIN != null && GCM2_DOMAIN.length() != 0)
		{
			if(GCM2_DOMAIN.equals(".zalvovan.net"))
			{
				if(config.locale.equals("ko_kr"))
					GMC2_URL = "https://mmobileapi"+GCM2_DOMAIN+"/v2/commonCs/getKey";
				else
					GMC2_URL = "https://smobileapi"+GCM2_DOMAIN+"/v2/commonCs/getKey";
			}
			else
			{
				GMC2_URL = "https://mobileapi"+GCM2_DOMAIN+"/v2/commonCs/getKey";
			}
		}
		    
		isSave = true;
		if(this.config.service.equals("security"))
		{
			// isSave is reset on every call, so only "security" calls skip saving responses.
			isSave = false;
		}
		//load stored consts
		preConsts = DataManager.loadGMC2(this.config,con);
		//make CheckSum
		String checkSum = DataManager.loadChecksum(this.config,con);
		new GetGMC2Request(GMC2_URL, config, checkSum, callback).send(threadPool);
		
		return true;
	}
}
