/*
 * Formats the current wall-clock time as a fourteen-digit local timestamp, year first down to
 * seconds, for request XML.
 */
package com.cynetix.lguiab.net;

import java.text.SimpleDateFormat;

public final class Timestamps {
	public static String currentTimestamp() {
		SimpleDateFormat loggingDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		long now = System.currentTimeMillis();
		String nowStr = loggingDateFormat.format(Long.valueOf(now));

		return nowStr;
	}
}
