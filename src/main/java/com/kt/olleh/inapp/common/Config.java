package com.kt.olleh.inapp.common;

/**
 * The PIN session: whether the user's payment PIN is kept for the next purchase, and the PIN.
 */
public final class Config {
	public static boolean debug = false;
	public static boolean passwordSaved = false;
	public static String savedPassword = "";
}
