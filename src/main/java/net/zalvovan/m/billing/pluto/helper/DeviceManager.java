/*
 * Static helpers that read device, package and screen facts from Android services. getDeviceInfo
 * gets the Wi-Fi MAC address through getMacAddress, hashes it into a device key with
 * generateDeviceKey, and combines both with telephony, build and locale values in a DeviceInfo.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceManager {

	/**
	 * The key is the SHA-256 hash of the MAC address plus a fixed suffix, encoded as UTF-8 and
	 * written as 64 lowercase hex characters. It returns null if the hash or the encoding is
	 * unavailable.
	 */
	public static String generateDeviceKey(Context context, String macAddress) {
		if (macAddress == null) {
			throw new NullPointerException(
					"'macAddress' is null. checking your parameter.");
		}
		
		if (macAddress.equals("")) {
			throw new InvalidParameterException(
					"'macAddress' is invalid. checking your parameter.");
		}

		String text = macAddress + "ZalvovanMobileHashKeyGenerate";
		byte[] digest = null;
		String result = null;

		try {
			MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
			digest = msgDigest.digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return result;
		}

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded
			// pair; byte 0x0a gives 266, then "10a", then "0a".
			buffer.append(Integer.toString((digest[i] & 0xff) + 0x100, 16)
					.substring(1));
		}
		result = buffer.toString();

		return result;
	}

	public static DeviceInfo getDeviceInfo(Context context) {
		// The device key stays null when no MAC address could be read.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String macAdr = getMacAddress(context);
		String hashKey = null;
		if (macAdr != null) {
			hashKey = generateDeviceKey(context, macAdr);
		}

		String firmwareVersion = telephonyManager.getDeviceSoftwareVersion();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String deviceNetworkInfo = telephonyManager.getSimOperator();
		String phoneNumber = telephonyManager.getLine1Number();
		String deviceLocale = Locale.getDefault().toString();
		String deviceContry = context.getResources().getConfiguration().locale
				.getCountry();
		String deviceLanguage = context.getResources().getConfiguration().locale
				.getLanguage();

		DeviceInfo device = new DeviceInfo();
		device.setDeviceKey(hashKey);
		device.setFirmwareVersion(firmwareVersion);
		device.setMacAddress(macAdr);
		device.setModelName(modelName);
		device.setOsVersion(osVersion);
		device.setSimOperatorName(deviceNetworkInfo);
		device.setPhoneNumber(phoneNumber);
		device.setDeviceLocale(deviceLocale);
		device.setDeviceContry(deviceContry);
		device.setDeviceLanguage(deviceLanguage);

		return device;
	}
	
	/**
	 * This can block the calling thread for about 10 seconds. It may briefly switch Wi-Fi on when
	 * no address is available at first, and it returns null for a missing or empty address.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		String macAdr = wifiManager.getConnectionInfo().getMacAddress();
		boolean needWifi = false;
		long start = System.currentTimeMillis();

		if ((macAdr == null) || (macAdr.equals(""))) {
			// wifi enable status
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
				needWifi = true;
			}
			
			// The address is polled every 100 ms until it appears or the 10-second limit passes.
			while ((macAdr == null) || (macAdr.equals(""))) {
				macAdr = wifiManager.getConnectionInfo().getMacAddress();
				// give up after 10 seconds
				if (System.currentTimeMillis() - start > 10000) {
					break;
				}
				SystemClock.sleep(100);
			}
			
			// restore wifi status
			if (needWifi) {
				// Wi-Fi is switched off again only if this method switched it on.
				wifiManager.setWifiEnabled(false);
			}
		}

		if (macAdr == null) {
			return null;
		}

		if (macAdr.equals("")) {
			return null;
		}
		
		return macAdr;
	}

	/**
	 * @return Package Name
	 */
	public static String getPackageName(Context context) {
		String result = null;

		try {
			result = context.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * @return Package Version
	 */
	public static String getPackageVersionName(Context context) {
		// "0.0" is returned if the package cannot be found.
		String result = "0.0";

		try {
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @return Package Version
	 */
	public static int getPackageVersionCode(Context context) {
		int result = -1;

		try {
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Is Tablet?
	 * 
	 * @return boolean Tablet Flag
	 */
	public static boolean isTablet(Context context) {
		// Devices with no phone radio report PHONE_TYPE_NONE and count as tablets here.
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		int result = manager.getPhoneType();
		return result == TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/**
	 * Is the screen XLarge with one of the listed densities?
	 */
	public static boolean isTabletDevice(Context context) {
		// Only extra-large screens are checked further, so any other size returns false at once.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE);

		if (xlarge) {
			// If XLarge, checks the density against mdpi, hdpi and xhdpi
			DisplayMetrics metrics = new DisplayMetrics();
			// The context must be an Activity; any other context throws ClassCastException here.
			// Densities outside the listed ones return false.
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				return true;
			}
		}

		return false;
	}

}
