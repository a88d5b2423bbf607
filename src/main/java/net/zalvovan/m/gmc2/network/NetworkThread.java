/*
 * Runs one HTTP call off the caller's thread and passes the raw response body to a
 * NetworkCallback. start wraps the call in a Runnable and runs it on the given pool, or on a new
 * thread when the pool is null. The callback is invoked once from that worker thread, whether or
 * not the call succeeded.
 */
package net.zalvovan.m.gmc2.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.util.EntityUtils;

public class NetworkThread
{
	private static final String HEADER_CONTENT_TYPE = "application/x-www-form-urlencoded";
	NetworkConnector connector;
	NetworkCallback callback;
	private ThreadPoolExecutor threadPool;
	
	public NetworkThread(NetworkEnvironment environment, ThreadPoolExecutor tPool, NetworkCallback callback)
	{
		connector = null;
		this.callback = null;
		threadPool = null;
		connector = new NetworkConnector(environment);
		threadPool = tPool;
		this.callback = callback;
	}
	
	public NetworkThread(NetworkEnvironment environment, NetworkCallback callback)
	{
		connector = null;
		this.callback = null;
		threadPool = null;
		connector = new NetworkConnector(environment);
		this.callback = callback;
	}
	
	public void start(final Map<String, String> map)
	{
		Runnable run = new Runnable(){

			@Override
			public void run() {
				String json = null;
				int responseCode = 4113;
				try {
					connector.addHeader("Content-Type", HEADER_CONTENT_TYPE);
					responseCode = 0;
					// If execute or reading the body throws, the exception is printed and the
					// callback still runs, with json left null.
					json = EntityUtils.toString(connector.execute(map).getEntity(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onReceive(responseCode, json);
			}
		};
		
		// runs on a new thread when no pool was given
		if(threadPool == null){
			new Thread(run).start();
		}else{
			threadPool.execute(run);
		}		
	}
}
