/*
 * Starts the environment, profile and product-list requests on a thread pool that each Network
 * instance owns. Each send method returns false without sending when the callback is null.
 * Otherwise it builds the matching request, sets its parameters and hands it the pool, then
 * returns true. True means only that the request was handed off, not that it succeeded.
 */
package net.zalvovan.m.billing.pluto.network;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;
import net.zalvovan.m.billing.pluto.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.pluto.network.request.EnvironmentRequest;
import net.zalvovan.m.billing.pluto.network.request.ProfileRequest;
import net.zalvovan.m.billing.pluto.network.request.SkuListRequest;

public class Network {
	
	private ArrayBlockingQueue<Runnable> queue = null;
    private ThreadPoolExecutor threadPool = null;
    
	public Network(Context context) {
    	queue = new ArrayBlockingQueue<Runnable>(16);
        // Two core threads run first, further tasks wait in the 16-slot queue, and only a full
        // queue grows the pool to at most 8 threads, with extra threads idle-timed after 10
        // seconds. With 8 running and 16 waiting, the 25th task is rejected by the executor's
        // default policy.
        threadPool = new ThreadPoolExecutor(2, 8, 10, TimeUnit.SECONDS, queue);
    }
	
	public boolean sendEnvironment(String url, String packageName, String partnerCode,
			String deviceId, int revision, OnEnvironmentCallback callback) {
		boolean ret = false;
		
		if(callback == null) {
			return ret;
		}
		
		EnvironmentRequest request = new EnvironmentRequest(url, callback);
		request.setParameters(packageName, partnerCode, deviceId, revision);
		request.send(threadPool);
		ret = true;
		
		return ret;
	}

	public boolean sendProfile(String url, String token, OnProfileCallback callback) {
		
		boolean ret = false;
		
		if(callback == null) {
			return ret;
		}
		
		ProfileRequest request = new ProfileRequest(url, callback);
		request.setParameters(token);
		request.send(threadPool);
		ret = true;
		
		return ret;
	}
	
	public boolean sendSkuList(String url , String nationCode, String partnerCode, 
			String languageCode, String zoneName, int recordFrom, int recordCount, 
			OnSkuListCallback callback) {
		boolean ret = false;
		
		if(callback == null) {
			return ret;
		}
		SkuListRequest request = new SkuListRequest(url, callback);
		request.setParameters(nationCode, partnerCode, languageCode, zoneName, recordFrom, recordCount);
		request.send(threadPool);
		ret = true;
		
		return ret;
	}
}
