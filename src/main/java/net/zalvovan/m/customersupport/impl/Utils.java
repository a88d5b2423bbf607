/*
 * Offers static helpers over an Android Context: permission check, app version, phone line number,
 * resource id lookup by name, application theme, and whether a view intent can be handled. Each
 * returns false, null or 0 when the context is null, so callers get a neutral value instead of an
 * exception for that case.
 */
package net.zalvovan.m.customersupport.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.List;

class Utils {
	/**
	 * Also false when permission is null. Checks the calling process or this app against
	 * PERMISSION_GRANTED.
	 */
	public static boolean checkPermission(Context context, String permission) {

		boolean result = false;

		if (context != null && permission != null) {
			result = context.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED; // 권한
		} // end if

		return result;
	}

	/**
	 * Same behavior as ZalvovanLog.getAppVersion: null for a null context or a failed lookup.
	 */
	public static String getAppVersion(Context context) {
		String version = null;

		if (context != null) {
			try {
				PackageInfo info = context.getApplicationContext().getPackageManager()
						.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} // end if

		return version;
	}

	public static String getMobileNumber(Context context) {
		if (context == null) {
			return null;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}

	public static int getResourceId(Context context, String type, String name) {
		int id = 0;

		if (context != null && type != null && name != null) {
			// getIdentifier returns 0 when no resource has that name and type. The dialogs pass
			// ids from here straight to setContentView and findViewById.
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
		} // end if

		return id;
	}

	public static int getTheme(Context context) {
		int theme = 0;

		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// Yields 0 when the manifest sets no application-wide theme.
				theme = packageInfo.applicationInfo.theme;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return theme;
	}

	public static boolean isAvailableIntent(Context context, String uri) {
		boolean result = false;

		if (context != null && uri != null) {
			Uri targetUri = Uri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
			// MATCH_DEFAULT_ONLY limits matches to activities accepting CATEGORY_DEFAULT, the ones
			// startActivity would launch for this ACTION_VIEW intent.
			List<ResolveInfo> list = context.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			if (list != null && list.size() > 0) {
				result = true;
			} // end if
		} // end if

		return result;
	}
}
