package net.zalvovan.m.platform.sign.network;

import android.content.Context;

import net.zalvovan.m.common.HttpConnector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * A instance of SignThread class
 */
public class SignThread {
	// A instance of NetworkConnector
	NetworkConnector connector = null;
	// An instance of SignCallback interface
	SignCallback callback = null;
	// A instance of ThreadPoolExecutor
	private ThreadPoolExecutor threadPool = null;
	// A flag of logging 
	boolean isLogging = false;

	/**
	 * Create an instance of {@link SignThread} class.
	 * 
	 * @param networkEnv
	 *            A environment of connection
	 * @param threadPool
	 *            A thread pool manager
	 * @param callback
	 *            A callback method for the running result
	 * @param isLogging
	 *            A value of logging
	 */
	public SignThread(final NetworkEnvironment networkEnv, final ThreadPoolExecutor threadPool, final SignCallback callback, boolean isLogging) {
		// create a instance of NetworkConnector class
		this.connector = new NetworkConnector(networkEnv);
		// sets to instance of ThreadPoolExecutor
		this.threadPool = threadPool;
		// sets to instance of SignCallback
		this.callback = callback;
		// sets to flag of logging
		this.isLogging = isLogging;
	}

	/**
	 * Adds cookie to HTTP-Header.
	 * 
	 * @param name
	 *            A name of field
	 * @param value
	 *            A value of cookie
	 */
	public void addCookie(String name, List<String> value) {
		// A null name or list is skipped silently rather than sending an empty header.
		if (name == null || value == null) {
			return;
		}
		// A StringBuilder for cookie
		StringBuilder sb = new StringBuilder();
		for (String cookie : value) {
			// Every cookie gets a trailing "; ", so ["a=1","b=2"] gives "a=1; b=2; " and an empty
			// list gives an empty header value.
			sb.append(cookie.concat("; "));
		}
		// adds cookie to connector
		connector.addHeader(name, sb.toString());
	}

	/**
	 * Adds contents to HTTP header.
	 * 
	 * @param field
	 *            A name of field
	 * @param value
	 *            A value of field
	 */
	public void addHeader(String field, String value) {

		if (field == null || value == null) {
			return;
		}
		// adds contents to connector
		connector.addHeader(field, value);
	}

	/*
	 * Start the running of thread.
	 * 
	 * @param context The Application context
	 */
	public void start(final Context context) {
		// Passing null means no request body parameters.
		start(context, null);
	}

	/**
	 * Start the running of thread.
	 * 
	 * @param context
	 *            The Application context
	 * @param param
	 *            A parameter of the running
	 */
	public void start(final Context context, final Map<String, String> param) {

		// All headers must be added before start(), since the connector is read later on another
		// thread.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// executes to NetworkConnector class
				connector.execute(context, param, new HttpConnector.HttpCallback() {

					// Runs on the worker thread, not the caller's. callback must be non-null.
					@Override
					public void onReceive(int code, String message) {
						// When enabled, prints the URL and the full response body to standard
						// output.
						if (isLogging) {
							System.out.println(connector.getUrl());
							System.out.println("response " + message);
						}

						// returns to result
						callback.onReceive(code, message);
					}
				});

			}
		};

		// A null pool falls back to one unpooled thread per request.
		if (threadPool == null) {
			new Thread(runnable).start();
		} else {
			threadPool.execute(runnable);
		}

	}
}
