package net.zalvovan.m.common;

/**
 * The version of the common module (HttpConnector and the helpers beside it), as its requests
 * report it in their "version" header.
 */
public class Common {
	public static final String VERSION = "1.2.2_r5";

	public static String getVersion() {
		return VERSION;
	}
}
