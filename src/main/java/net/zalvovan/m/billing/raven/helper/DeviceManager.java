package net.zalvovan.m.billing.raven.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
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

/**
 * Builds DeviceInfo from telephony, Wi-Fi and locale data, and derives a hex device key from the
 * Wi-Fi MAC address.
 */
public class DeviceManager {
	
	/**
	 * Returns SHA-256 of the MAC address with a fixed suffix appended, as 64 lowercase hex
	 * characters. Throws on a null or empty MAC. Returns null only when SHA-256 or UTF-8 is
	 * unavailable.
	 */
	public static String generateDeviceKey(Context _context, String _macAddress)
	{
		String 				__deviceKey			= null;

		if (_macAddress == null) {
			throw new NullPointerException("'macAddress' is null. checking your parameter.");
		}		
		if (_macAddress.equals("")) {
			throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");
		}

		String salt 	= _macAddress.concat("ZalvovanMobileHashKeyGenerate");

		MessageDigest	__digester			= null;
		byte[] 			__digestResult 		= null;

		try {
			__digester			= MessageDigest.getInstance("SHA-256");
			__digestResult 		= __digester.digest(salt.getBytes("UTF-8"));
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return __deviceKey;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return __deviceKey;
		}

		StringBuffer	__stringBuffer		= new StringBuffer();
		for (int i = 0; i < __digestResult.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair. For
			// example, byte 0x0a becomes 0x10a, giving "10a" and then "0a".
			__stringBuffer.append(Integer.toString((__digestResult[i] & 0xff) + 0x100, 16).substring(1));
		}

		__deviceKey		= __stringBuffer.toString();
		return __deviceKey; 
	}
	
	public static DeviceInfo getDeviceInfo(Context context)
	{
		TelephonyManager	__telephonyManager		= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String				__macAddress			= getMacAddress(context);
		String				__deviceUDID			= null;
		String				__firmwareVersion		= null;
		String				__deviceKey				= null;
		String				__modelName				= null;
		String				__osVersion				= null;
		String				__simOperatorName		= null;
		String				__networkOperatorName	= null;
		String				__simContryIso			= null;
		String				__networkContryIso		= null;

		// generateDeviceKey throws on null, so without a MAC address the device key stays null.
		if (__macAddress != null) {
			__deviceKey = generateDeviceKey(context,__macAddress); 
		}
		
		__deviceUDID			= __telephonyManager.getDeviceId();
		__firmwareVersion		= __telephonyManager.getDeviceSoftwareVersion();
		
		__modelName				= android.os.Build.MODEL;
		__osVersion				= android.os.Build.VERSION.RELEASE;
		
		__simOperatorName		= __telephonyManager.getSimOperatorName();
		__networkOperatorName	= __telephonyManager.getNetworkOperatorName();
		
		__simContryIso			= __telephonyManager.getSimCountryIso();
		__networkContryIso		= __telephonyManager.getNetworkCountryIso();
		
		DeviceInfo				__deviceInfo			= new DeviceInfo();
		
		__deviceInfo.setDeviceKey(__deviceKey);
		__deviceInfo.setDeviceUDID(__deviceUDID);
		__deviceInfo.setFirmwareVersion(__firmwareVersion);
		__deviceInfo.setMacAddress(__macAddress);
		__deviceInfo.setModelName(__modelName);
		__deviceInfo.setOsVersion(__osVersion);

		__deviceInfo.setSimOperatorName(__simOperatorName);
		__deviceInfo.setNetworkOperatorName(__networkOperatorName);
		
		__deviceInfo.setSimContryIso(__simContryIso);
		__deviceInfo.setNetworkContryIso(__networkContryIso);
		
		__deviceInfo.setDeviceLocale(Locale.getDefault().toString());
		__deviceInfo.setDeviceContry(context.getResources().getConfiguration().locale.getCountry());
		__deviceInfo.setDeviceLanguage(context.getResources().getConfiguration().locale.getLanguage());
		__deviceInfo.setCultureCode(Locale.getDefault().toString().replace('_', '-'));	// NOTE: culture code는 language code의 '_'를 '-'로 대치함, ex) en-US
		
		return __deviceInfo;
	}
	
    /**
     * Returns the Wi-Fi MAC address, or null instead of an empty string. When the first read is
     * empty, Wi-Fi is enabled if it is off, and the address is polled every 100 ms for about 10 s.
     */
    public static String getMacAddress(Context _context)
    {
        WifiManager     __wifiManager         = null;
        WifiInfo        __wifiInfo			  = null;
        
        long            __startTimeMillis     = 0L;
        String          __macAddress          = null;
        
		__wifiManager = (WifiManager)_context.getSystemService(Context.WIFI_SERVICE);
		__wifiInfo = __wifiManager.getConnectionInfo();

		__macAddress = __wifiInfo.getMacAddress();
		__startTimeMillis = System.currentTimeMillis();

		if (__macAddress == null || __macAddress.equals("")) {
			boolean   __isDisable     = true;

			if (__wifiManager.isWifiEnabled() == false) {
				__wifiManager.setWifiEnabled(true);
				__isDisable = true;
			}
			else {
				__isDisable = false;
			}

			while (__macAddress == null || __macAddress.equals("")) {
				__wifiInfo = __wifiManager.getConnectionInfo();
				__macAddress = __wifiInfo.getMacAddress();

				long    __currentTimeMillis = System.currentTimeMillis();
				// The deadline is measured from the first read, so the whole call blocks for at
				// most about 10 s plus one sleep.
				if (__currentTimeMillis - __startTimeMillis > 10 * 1000) {
					break;
				}

				SystemClock.sleep(100L);
			}

			// Wi-Fi is turned off again only when this method was the one that turned it on.
			if (__isDisable == true) {
				__wifiManager.setWifiEnabled(false);
			}
		}

        if (__macAddress == null) {
            __macAddress = null;
        }
        else if (__macAddress.equals("")) {
            __macAddress = null;
        }

        return __macAddress;
    }

    /**
     * Reports a tablet whenever the telephony service reports no phone radio.
     */
    public static boolean isTablet(Context _context)
    {
        boolean     __rc      = false;
		TelephonyManager __telephonyManager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		__rc = (__telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);

        return __rc;
    }
	
	/**
	 * True only for an xlarge screen at one of four density buckets. On xlarge screens the context
	 * must be an Activity, or the cast throws ClassCastException.
	 */
	public static boolean isTabletDevice(Context context)
	{
		boolean      __rc         = false;

		boolean __isXLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		if (__isXLargeScreen)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// on an xlarge screen device ...
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				__rc = true;
			}
		}

		return __rc;
	}

}
