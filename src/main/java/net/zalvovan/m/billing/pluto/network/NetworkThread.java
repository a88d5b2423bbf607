/*
 * Binds one NetworkConnector, built from a NetworkEnvironment, to one NetworkCallback and runs
 * requests against them in the background. Each start overload wraps its arguments in a task for a
 * JSON string, a string with an Accept header, a map, or a map with an Accept header. Tasks
 * started from one instance add headers to, and execute through, the same connector.
 */
package net.zalvovan.m.billing.pluto.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class NetworkThread {
	NetworkConnector connector = null;
	NetworkCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	 
	public NetworkThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, NetworkCallback callback) {
		connector = new NetworkConnector(env);
		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	public void start(String json) {
		Runnable task = new JsonStringTask(this, json);
		// Without a pool, each call starts its own thread instead.
		if (threadPool == null) {
			new Thread(task).start();
		} else {
			threadPool.execute(task);
		}
	}
	
	public void start(String param, String accept) {
		Runnable task = new StringAcceptTask(this, accept, param);
		if (threadPool == null) {
			new Thread(task).start();
		} else {
			threadPool.execute(task);
		}
	}
	
	public void start(Map<String, String> params) {
		Runnable task = new JsonMapTask(this, params);
		if (threadPool == null) {
			new Thread(task).start();
		} else {
			threadPool.execute(task);
		}
	}

	public void start(Map<String, String> params, String accept) {
		Runnable task = new AcceptMapTask(this, accept, params);
		if (threadPool == null) {
			new Thread(task).start();
		} else {
			threadPool.execute(task);
		}
	}
}
