/*
 * Routes log calls through the Session logging switch. v, d and i only query Session.isLogging and
 * print nothing either way, w prints through android.util.Log only while logging is on, and e
 * always prints regardless of the switch.
 */
package net.zalvovan.m.platform.api;

import net.zalvovan.m.Session;

public class Log {
	public static void v(String tag, String message) {
		Session.isLogging();
	}

	public static void d(String tag, String message) {
		Session.isLogging();
	}

	public static void i(String tag, String message) {
		Session.isLogging();
	}

	public static void w(String tag, String message) {
		if (Session.isLogging()) {
			android.util.Log.w(tag, message);
		}
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
