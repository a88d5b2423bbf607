/*
 * Small static helpers for Android context queries: the permission check, the app version and
 * label from the package manager, resource ids by name, and boolean or string manifest meta-data.
 * They also parse timestamps with one shared date format. Most helpers return a neutral value
 * (false, null or 0) instead of throwing when the context or package lookup fails.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * A single formatter is shared by every getTime call. Its pattern expects a literal 'T' and a
	 * numeric zone offset after the seconds, for example "…T10:15:30+0900".
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

	/**
	 * Context와 권한을 체크하여 반환한다.
	 * @param 	context
	 * @param 	permission
	 * @return	checkAllow
	 */
	public static boolean checkPermission(Context context, String permission) {
		boolean checkAllow;

		// A null context or permission returns false without checking. Otherwise the result is
		// true only when the permission is granted to the caller or to this app.
		if (!(context == null || permission == null)) {
			checkAllow = context.getApplicationContext().checkCallingOrSelfPermission(permission) 
					== PackageManager.PERMISSION_GRANTED;
		}
		else {
			checkAllow = false;
		}

		return checkAllow;
	}
	
	/**
	 * Application의 Version 정보를 반환한다.
	 * 
	 * @param	context Context
	 
	 * @return	if success, Application Version, 
	 * 			else null
	 * 			AndroidManifest.xml에 설정된 versionName을 가져옴.
	 */
	static public String getAppVersion(Context context) {
		// This returns null when the context is null or the package lookup fails. The lookup
		// failure is only printed.
		String version = null;
		if (context != null) {
			try {
				PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
				version = info.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * Application의 이름를 반환한다.
	 * 
	 * @param	context Context
	 
	 * @return	메니패스트에서 설정된 Label를 반환한다.
	 */
	static public String getApplicationName(Context context) {
		// Resolves the manifest label through its string resource id, or uses the literal label.
		ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
		int stringId = appInfo.labelRes;
	    // If labelRes is 0 and nonLocalizedLabel is also null, String.valueOf returns the text
	    // "null".
	    return stringId == 0 ? String.valueOf(appInfo.nonLocalizedLabel) : context.getString(stringId);
	}
	
	/**
	 * Resource Id를 반환한다.
	 * 
	 * @param 	context
	 * @param 	defType
	 * @param 	name
	 * @return	resourceId
	 */
	public static int getResourceId(Context context, String defType, String name) {
		int resourceId = 0;
		// This returns 0 when any argument is null, and also when getIdentifier finds no such
		// resource.
		if (!(context == null || defType == null || name == null)) {
			resourceId = context.getResources().getIdentifier(
					name, defType, context.getPackageName());
		}
		return resourceId;	
	}

	/**
	 * synchronized serializes callers on the class lock. The value is the plain wall-clock time in
	 * milliseconds.
	 */
	public static synchronized long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long getTime(String time) {
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A string that does not parse returns 0 instead of throwing, so callers must treat 0 as
		// "no time".
		return date == null ? 0 : date.getTime();
	}

	public static boolean getMetaDataBoolean(Context context, String key) {
		boolean result = false;

		try {
			ApplicationInfo ai = context.getApplicationContext().getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle, or a missing key, gives false because Bundle.getBoolean
			// defaults to false.
			result = ai.metaData != null && ai.metaData.getBoolean(key);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static String getMetaDataString(Context context, String key) {
		String value = null;

		try {
			ApplicationInfo ai = context.getApplicationContext().getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// This gives null when there is no meta-data bundle, no such key, or the package
			// lookup fails.
			value = ai.metaData != null ? ai.metaData.getString(key) : null;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}
	
}
