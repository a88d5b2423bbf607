package net.zalvovan.m.common;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Keeps the session's cookies (for example the country code from GMC2) in the WebView cookie
 * store, which the SDK's web pages and HTTP requests share. start, stop and setCookie hold the
 * class's lock: replies parsed at the same moment set cookies one at a time, and a reply that
 * arrives after stop starts the manager again.
 */
@SuppressWarnings("deprecation")
public class CookieHelper {
	private static CookieSyncManager syncManager;

	public static synchronized void start(Context context) {
		syncManager = CookieSyncManager.createInstance(context.getApplicationContext());
		CookieManager.getInstance().setAcceptCookie(true);
		syncManager.startSync();
	}

	public static synchronized void stop() {
		if (syncManager != null) {
			syncManager.stopSync();
			syncManager = null;
		}
	}

	/**
	 * The domain is the cookie's URL; a bare domain such as ".example.com" gets the http scheme.
	 */
	public static synchronized void setCookie(Context context, String domain, String name, String value) {
		if (syncManager == null) {
			start(context);
		}
		String url = domain.contains("://") ? domain : "http://" + (domain.startsWith(".") ? domain.substring(1) : domain);
		CookieManager.getInstance().setCookie(url, name + "=" + value + "; domain=" + domain);
		syncManager.sync();
	}
}
