/*
 * Fetches a per-service key/value table from a server, keeps successful tables in an in-memory map
 * on one shared instance, and falls back to the copy stored by DataManager. getGMC2 answers from
 * memory when it can. Otherwise it builds the request URL from manifest metadata and the default
 * locale, sends the stored checksum through GetGMC2Request, and lets the callback choose between
 * the stored table, fresh data or an error. Fresh data is also written to preferences unless the
 * service is "security". The pool-taking overload stores its executor on the instance before the
 * request reads it.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.gmc2.network.callback.OnGetGMC2Callback;
import net.zalvovan.m.gmc2.network.request.GetGMC2Request;
import net.zalvovan.m.platform.api.Result;

public class GMC2Controller {
	/**
	 * Server response codes checked in the callback: 1 means the stored copy is current, 0 means
	 * new data arrived, and any other value is treated as an error.
	 */
	public final static int NO_NEED_CHANGE_CONSTS = 1;
	public final static int NEED_CHANGE_CONST = 0;
	public final static int ERROR_OCCURE = -1;
	private static String PROTOCOL = "https://";
	/**
	 * Static and rewritten by each getGMC2 call that finds metadata, so the last computed URL
	 * carries over to later calls.
	 */
	private static String GMC2_URL = "https://mmobileapi.zalvovan.net/v2/commonCs/getKey";
	/**
	 * Each thread caches its own reference to the one shared instance, so later calls on that
	 * thread skip the lock.
	 */
	static final ThreadLocal<GMC2Controller> perThreadInstance = new ThreadLocal<GMC2Controller>();
	static final Object lock = new Object(); 
	static GMC2Controller theInstance;
	private ThreadPoolExecutor threadPool = null;
	
	
	SettingConfig config;
	/**
	 * Copied into tIsSave when the request is built, so a later call that changes this flag does
	 * not affect a pending callback.
	 */
	boolean isSave = true;
	
	/**
	 * Synchronized because callbacks on worker threads write to it while callers read it.
	 */
	Map<String, Map<String, String>> commonCS = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
	
	/**
	 * Empties only the memory cache, so the next getGMC2 goes to the server. Stored preferences
	 * are kept.
	 */
	public static void clear() {
		getInstance().commonCS.clear();		
	}
	
	public static boolean getGMC2(final Context context, final SettingConfig config, final OnGetGMC2Listener listener) {
		GMC2Controller instance = GMC2Controller.getInstance();
		
		// A cache hit is answered synchronously on the calling thread with code 0, before the
		// context and listener checks below.
		if(instance.commonCS != null && instance.commonCS.get(config.service) != null) {
			listener.onGetGMC2(new Result("NETMARBLES_SDK", 0, "Success"), instance.commonCS.get(config.service));
			System.out.println("saved commoncs return");
			return true;
		}
		
		if (context == null || listener == null) {
			return false;
		}
		// The shared instance also keeps the most recent config.
		instance.config = config;

		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (ai == null) {
			return false;
		}
		
		// the "security" service is never cached on disk
		if (instance.config.service.equals("security")) {
			instance.isSave = false;
		} else {
			instance.isSave = true;
		}
		PROTOCOL = "https://";
		
		// Without metadata, GMC2_URL keeps its previous value. An empty domain picks the host
		// prefix from the default locale. Any domain other than ".zalvovan.net" uses the
		// "mobileapi" prefix.
		Bundle bundle = ai.metaData;
		if (bundle != null){ 
			String domain = bundle.getString("net.zalvovan.m.gmc2.domain");
			if (domain == null || domain.length() == 0 ){
				if (Locale.getDefault().getDisplayName().equals(Locale.KOREA.getDisplayName())){
					GMC2_URL = PROTOCOL+"mmobileapi.zalvovan.net"+"/v2/commonCs/getKey";
				} else {
					GMC2_URL = PROTOCOL+"smobileapi.zalvovan.net"+"/v2/commonCs/getKey";
				}
			} else if (domain.equals(".zalvovan.net")) {
				String localeName = Locale.getDefault().getDisplayName();
				
				if (localeName.equals(Locale.KOREA.getDisplayName())){
					Log.e("LOCALE", "ko_kr");
					GMC2_URL = PROTOCOL+"mmobileapi"+domain+"/v2/commonCs/getKey";
				} else {
					Log.e("LOCALE", localeName);
					GMC2_URL = PROTOCOL+"smobileapi"+domain+"/v2/commonCs/getKey";
				}
			} else {
				GMC2_URL = PROTOCOL+"mobileapi"+domain+"/v2/commonCs/getKey";
			}
		}
		
		final Context tContext = context;
		final boolean tIsSave = instance.isSave;
		
		// Both are read before sending. The error fallback and the checksum therefore reflect what
		// was stored when the call was made.
		final Map<String, String> tPreConsts = DataManager.loadGMC2(config, context);
		String checkSum = DataManager.loadChecksum(config, context);
		
		OnGetGMC2Callback callback = new OnGetGMC2Callback(){
		    @Override
		    public void onGetGMC2(int response, String originData, Map<String, String> data) {
		       	Map<String, String> runningTable = null;
		    	Result result = null;
		    	GMC2Controller instance = GMC2Controller.getInstance();
		    	
		    	if( NO_NEED_CHANGE_CONSTS == response )
		    	{
		    		// The server reported no change, so the table is re-read from preferences. An
		    		// empty result becomes a failure.
		    		runningTable = DataManager.loadGMC2(config, tContext);
		    		if( null != runningTable && 0 != runningTable.size() )
		    			result = new Result("NETMARBLES_SDK", 0, "success");
		    		else
		    			result = new Result("NETMARBLES_SDK", 65538, "fail to get gmc2");
		    	}
		    	else if( NEED_CHANGE_CONST == response )
		    	{
		    		if( tIsSave ) DataManager.saveGMC2(config, tContext, originData);
		    		result = new Result("NETMARBLES_SDK", 0, "success");
		    		runningTable = data;
		    	}
		    	else
		    	{
		    		// On error, the table loaded before the request is used when one exists. Only
		    		// when nothing was stored does the listener get a failure along with the
		    		// server's data.
		    		if( 0 < tPreConsts.size() )
		    		{
		    			result = new Result("NETMARBLES_SDK", 0, "success");
		    			runningTable = tPreConsts;
		    		}
		    		else
		    		{
			    		result = new Result("NETMARBLES_SDK", 65538, "fail to get gmc2");
		    			runningTable = data;
		    		}
		    	}
		    	
		    	// Only successful tables are cached, so after a failure the next call contacts the
		    	// server again.
		    	if (result.isSuccess()) {
		    		instance.commonCS.put(config.service, runningTable);
		    	}
		    	
		    	listener.onGetGMC2(result, runningTable);
		    }
		};
		
		GetGMC2Request request = new GetGMC2Request(GMC2_URL, config, checkSum, callback);
		request.send(instance.threadPool);
		return true;
	}
	
	/**
	 * The pool is stored on the shared instance and stays for later calls that use the overload
	 * without a pool. This overload returns true whatever the delegated call returns.
	 */
	public static boolean getGMC2(final Context context, final SettingConfig config, final OnGetGMC2Listener listener, ThreadPoolExecutor tPool_) {
		GMC2Controller instance = GMC2Controller.getInstance(tPool_);
		instance.getGMC2(context, config, listener);
		
		return true;
	}
	
	/**
	 * Creates the shared instance under the lock when it is first needed, then remembers it per
	 * thread.
	 */
	public static GMC2Controller getInstance() {
		GMC2Controller i = perThreadInstance.get();

		if (i == null) {
			synchronized (lock) {
				i = theInstance;
				if (i == null) {
					i = new GMC2Controller();
					theInstance = i;
				}
			}

			perThreadInstance.set(i);
		}
		return i;
	}
	
	public static GMC2Controller getInstance(ThreadPoolExecutor _tPool) {
		GMC2Controller i = perThreadInstance.get();

		if (i == null) {
			synchronized (lock) {
				i = theInstance;
				if (i == null) {
					i = new GMC2Controller();
					theInstance = i;
				}
			}

			perThreadInstance.set(i);
		}
		// Set on the shared instance, so this replaces the pool for calls from every thread.
		i.threadPool = _tPool;
		return i;
	}
}
