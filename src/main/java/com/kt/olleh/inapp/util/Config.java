package com.kt.olleh.inapp.util;

import android.util.Log;

/**
 * The web payment's log switch.
 */
public final class Config {
	public static boolean debug = false;

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
