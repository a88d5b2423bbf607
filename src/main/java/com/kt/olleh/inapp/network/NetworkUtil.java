/*
 * Maps the device's current connection to a two-digit code through Android's ConnectivityManager,
 * and writes key:value lines into a StringBuffer. getNetworkType checks Wi-Fi, then mobile, then
 * WiMAX, and returns the first that is both available and connected. After that come two looser
 * fallback checks, and an empty string if none of them match.
 */
package com.kt.olleh.inapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
	
	static String istorePackageName = "com.kt.olleh.istore";
	static String storefrontPackageName = "com.kt.olleh.storefront";
	static String versionName = "01.00.00";
	
	public static int cachedNetworkType = -1;
	
	/**
	 * Returns "03" for Wi-Fi, "02" for mobile and "01" for WiMAX. The order of checks decides the
	 * result, so a device with both Wi-Fi and mobile connected gets "03".
	 */
	public static String getNetworkType(Context context){
		
		boolean isAv = false;
		boolean isConn = false;
		
        // If the connectivity service is null, every check is skipped and the method returns "".
        if (null != (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    isAv = networkInfo.isAvailable();
                    isConn = networkInfo.isConnected();
                    if (isAv && isConn) {
                        // wifi
                        return "03";
                    }
                }
            }

            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) {
                    isAv = networkInfo.isAvailable();
                    isConn = networkInfo.isConnected();

                    if (isAv && isConn) {
                        return "02";
                    }
                }
            }

            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                if (networkInfo != null) {
                    isAv = networkInfo.isAvailable();
                    isConn = networkInfo.isConnected();

                    if (isAv && isConn) {
                        return "01";
                    }
                }
            }

            // The mobile network counts as "02" here when its subtype name is "LTE", even if it is
            // neither available nor connected.
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                isConn = (networkInfo != null && networkInfo.getSubtypeName().equals("LTE")) ? true : false;
                if (isConn) {
                    // lte
                    return "02";
                }
            }

            // WiMAX that is only available returns "03", the same code as Wi-Fi. For example,
            // available but not connected WiMAX fails the check above and ends up here.
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                isAv = (networkInfo != null && networkInfo.isAvailable()) ? true : false;
                if (isAv) {
                    return "03";
                }
            }
        }
        return "";
	}

	/**
	 * Writes one "key:value" line ending in a newline, so key "a" and value "b" append "a:b\n".
	 */
	public static void appendKeyValue(StringBuffer buf, String key, String value) {
		buf.append(key);
		buf.append(":");
		buf.append(value);
		buf.append("\n");
	}
}
