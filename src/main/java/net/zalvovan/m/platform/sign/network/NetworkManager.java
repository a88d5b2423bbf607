package net.zalvovan.m.platform.sign.network;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * An instance of NetworkManager class
 * 
 */
@SuppressLint("DefaultLocale")
public class NetworkManager {

	/**
	 * May be null, in which case SignThread starts a new Thread for every request instead of using
	 * a pool.
	 */
	private ThreadPoolExecutor threadPool = null;
	// A flag of logging
	private boolean isLogging = false;

	/**
	 * Create an instance of {@link NetworkManager} class.
	 * 
	 * @param threadPool
	 *            A instance of {@link ThreadPoolExecutor}.
	 */
	public NetworkManager(ThreadPoolExecutor threadPool) {
		// The logging flag stays false unless setIsLogging is called later.
		this.threadPool = threadPool;
	}

	/**
	 * Create an instance of {@link NetworkManager} class
	 * 
	 * @param threadPool
	 *            An instance of {@link ThreadPoolExecutor}.
	 * @param isLogging
	 *            A value of logging
	 */
	public NetworkManager(ThreadPoolExecutor threadPool, boolean isLogging) {
		this.threadPool = threadPool;
		this.isLogging = isLogging;
	}

	/**
	 * Request number of signed in devices by token.
	 * 
	 * @param context
	 *            The Application context
	 * @param serverUrl
	 *            A URL of server
	 * @param setCookie
	 *            A value of Cookie field
	 * @param callback
	 *            An instance of {@link SignCallback}
	 */
	public void getDeviceCountByToken(final Context context, final String serverUrl, final List<String> setCookie, final SignCallback callback) {

		String url = String.format("%s/device/count", serverUrl);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		// create a instance of SignThread
		SignThread signThread = new SignThread(networkEnv, threadPool, callback, isLogging);
		// adds Accept to HTTP-Header
		signThread.addHeader("Accept", "application/json");
		// adds cookie to HTTP-Header
		signThread.addCookie("Cookie", setCookie);
		// start worker thread of manager
		signThread.start(context);
	}

	/**
	 * Request sign in information by device key.
	 * 
	 * @param context
	 *            The Application context
	 * @param serverUrl
	 *            A Url of network in server
	 * @param deviceKeyUri
	 *            A value of device key
	 * @param callback
	 *            An instance of {@link SignCallback}
	 */
	public void getUserByDeviceKey(final Context context, final String serverUrl, String deviceKeyUri, final SignCallback callback) {

		// deviceKeyUri is inserted without encoding, so the caller must pass a value that is
		// already valid as a path segment.
		String url = String.format("%s/device/user/%s", serverUrl, deviceKeyUri);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		// Creates an instance of SignThread
		SignThread signThread = new SignThread(networkEnv, threadPool, callback, isLogging);
		// adds Accept to HTTP-Header
		signThread.addHeader("Accept", "application/json");
		// start worker thread of manager
		signThread.start(context);
	}

	/**
	 * Request sign in information by Facebook ID.
	 * 
	 * @param context
	 *            The Application context
	 * @param serverUrl
	 *            A Url of network in server
	 * @param facebookIdUri
	 *            A value of Facebook ID
	 * @param callback
	 *            An instance of {@link SignCallback}
	 */
	public void getUserByFacebookId(final Context context, final String serverUrl, String facebookIdUri, final SignCallback callback) {

		// facebookIdUri is inserted without encoding, as with the device key above.
		String url = String.format("%s/device/user/facebook/%s", serverUrl, facebookIdUri);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		// Creates an instance of SignThread
		SignThread signThread = new SignThread(networkEnv, threadPool, callback, isLogging);
		// adds Accept to HTTP-Header
		signThread.addHeader("Accept", "application/json");
		// start worker thread of manager
		signThread.start(context);
	}

	/**
	 * Request the sign in information by token.
	 * 
	 * @param context
	 *            The Application context
	 * @param serverUrl
	 *            A URL of server
	 * @param setCookie
	 *            A value of Cookie field
	 * @param callback
	 *            An instance of {@link SignCallback}
	 */
	public void getUserByToken(final Context context, final String serverUrl, final List<String> setCookie, final SignCallback callback) {

		// Same path as setUserFacebookIdByToken; only the method (GET here, PUT there) and the
		// body tell the two calls apart.
		String url = String.format("%s/device/user", serverUrl);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		// Creates an instance of SignThread
		SignThread signThread = new SignThread(networkEnv, threadPool, callback, isLogging);
		// adds Accept to HTTP-Header
		signThread.addHeader("Accept", "application/json");
		// adds cookie to HTTP-Header
		signThread.addCookie("Cookie", setCookie);
		// start worker thread of manager
		signThread.start(context);
	}

	/**
	 * Set disconnection device connected by token.
	 * 
	 * @param context
	 *            The Application context
	 * @param serverUrl
	 *            A URL of server
	 * @param setCookie
	 *            A value of Cookie field
	 * @param encryptedDeviceKey
	 *            A value of encrypted device key
	 * @param callback
	 *            An instance of {@link SignCallback}
	 */
	public void setDisconnectDeviceByToken(final Context context, final String serverUrl, final List<String> setCookie, final String encryptedDeviceKey, final SignCallback callback) {

		String url = String.format("%s/device/disconnect", serverUrl);
		// PUT with a body: the params map is handed to the connector on the worker thread.
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "PUT");
		// Creates an instance of SignThread
		SignThread signThread = new SignThread(networkEnv, threadPool, callback, isLogging);
		// adds Accept to HTTP-Header
		signThread.addHeader("Accept", "application/json");
		// adds cookie to HTTP-Header
		signThread.addCookie("Cookie", setCookie);
		// creates a instance of HashMap
		Map<String, String> params = new HashMap<String, String>();
		// puts encrypted device key into 'params'
		params.put("encryptedDeviceKey", encryptedDeviceKey);
		// start worker thread of manager
		signThread.start(context, params);
	}

	/**
	 * Setting a flag of logging.
	 * 
	 * @param isLogging
	 *            A value of logging
	 */
	public void setIsLogging(boolean isLogging) {
		// Only affects requests created after this call, because each SignThread copies the flag
		// in its constructor.
		this.isLogging = isLogging;
	}

	/**
	 * Sets Facebook ID connected by token.
	 * 
	 * @param context
	 *            The Application context
	 * @param serverUrl
	 *            A URL of server
	 * @param setCookie
	 *            A value of Cookie field
	 * @param encryptedFacebookId
	 *            A value of encrypted Facebook ID
	 * @param callback
	 *            An instance of {@link SignCallback}
	 */
	public void setUserFacebookIdByToken(final Context context, final String serverUrl, final List<String> setCookie, final String encryptedFacebookId, final SignCallback callback) {
		// Same "/device/user" path as getUserByToken, but sent as PUT with encryptedFacebookId in
		// the body.
		String url = String.format("%s/device/user", serverUrl);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "PUT");
		// Creates an instance of SignThread
		SignThread signThread = new SignThread(networkEnv, threadPool, callback, isLogging);
		// adds Accept to HTTP-Header
		signThread.addHeader("Accept", "application/json");
		// adds cookie to HTTP-Header
		signThread.addCookie("Cookie", setCookie);
		// creates a instance of HashMap
		Map<String, String> params = new HashMap<String, String>();
		// puts encrypted Facebook ID into 'params'
		params.put("encryptedFacebookId", encryptedFacebookId);
		// start worker thread of manager
		signThread.start(context, params);

	}
}
