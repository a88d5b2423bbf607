package com.kt.olleh.inapp.config;

/**
 * The payment client's settings: the test server switch, the PIN session timer's state and the
 * purchase mode (the default mode, or the other one).
 */
public final class Config {
	public static boolean debug = false;
	public static boolean testServer = false;
	public static boolean timerRunning = false;
	public static String defaultMode = "default";
	public static String currentMode = defaultMode;
}
