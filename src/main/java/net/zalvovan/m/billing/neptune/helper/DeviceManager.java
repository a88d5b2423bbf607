/*
 * Collects device identity. getDeviceInfo reads the model and OS version from Build and the
 * software version, SIM operator and line number from TelephonyManager. It also reads the Wi-Fi
 * MAC address, derives a device key from the MAC and packs everything into a DeviceInfo. Finding
 * the MAC may switch Wi-Fi on and poll for about ten seconds, so getDeviceInfo can block its
 * thread. Two independent tablet checks are also offered, one by phone type and one by screen size
 * and density.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.app.Activity;
import android.content.Context;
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

public class DeviceManager {
	
	/**
	 * Throws for a null or empty MAC. Otherwise it appends a fixed suffix, hashes the UTF-8 bytes
	 * with SHA-256 and returns the 32-byte digest as 64 lowercase hex characters. Returns null if
	 * the algorithm or encoding is unavailable; the context is not used.
	 */
	public static String generateDeviceKey( Context context, String macAddress ) {
		
		if( macAddress == null ) throw new NullPointerException("'macAddress' is null. checking your parameter.");
		if( macAddress.equals("") ) throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");
		
		macAddress += "ZalvovanMobileHashKeyGenerate";

		String deviceKey;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			byte[] byteData = messageDigest.digest(macAddress.getBytes("UTF-8"));

			StringBuffer stringBuffer = new StringBuffer();
			for (int i=0; i<byteData.length; i++) {
				// Adding 0x100 forces three hex digits so that substring(1) keeps a leading zero:
				// byte 0x0a becomes "10a" and then "0a".
				stringBuffer.append( Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1) );
			}
			
			deviceKey = stringBuffer.toString();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
		return deviceKey;
	}
	
	/**
	 * The context must supply the telephony and Wi-Fi services; the device key stays null when no
	 * MAC address is found.
	 */
	public static DeviceInfo getDeviceInfo( Context context ) {
		TelephonyManager tPhotonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceKey = null;
		String macAddress = getMacAddress(context);
		
		if( macAddress != null ) {
			deviceKey = generateDeviceKey(context, macAddress);		
		}
		
		String firmwareVersion = tPhotonyManager.getDeviceSoftwareVersion();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String simOperatorName = tPhotonyManager.getSimOperatorName();
		String phoneNumber = tPhotonyManager.getLine1Number();
		
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceKey(deviceKey);
		deviceInfo.setFirmwareVersion(firmwareVersion);
		deviceInfo.setMacAddress(macAddress);
		deviceInfo.setModelName(modelName);
		deviceInfo.setOsVersion(osVersion);
		deviceInfo.setSimOperatorName(simOperatorName);
		deviceInfo.setPhoneNumber(phoneNumber);
		return deviceInfo;
	}
	
	/**
	 * If the first read is empty, turns Wi-Fi on when it is off and re-reads every 100 ms. Polling
	 * stops when a value appears or more than 10000 ms have passed since the first read. Wi-Fi is
	 * then turned back off only if it was off before. Returns null for a missing or empty address.
	 */
	public static String getMacAddress( Context context ) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifiManager.getConnectionInfo().getMacAddress();
		long calltime = System.currentTimeMillis();
		if( macAddress == null || macAddress.equals("") )
		{
			boolean disable_wifi = false;
			if( !wifiManager.isWifiEnabled() ) {
				wifiManager.setWifiEnabled(true);
				disable_wifi = true;
			}
			
			while( macAddress == null || macAddress.equals("") ) {
				
				macAddress = wifiManager.getConnectionInfo().getMacAddress();
				
				if(System.currentTimeMillis() - calltime > 10000 ) {
					break;
				}
				SystemClock.sleep(100);
			}
			
			if( disable_wifi ) { 
				wifiManager.setWifiEnabled(false);
			}
		}
		
		if( macAddress == null ) {
			return null;
		}
		else if( macAddress.equals("") ) {
			return null;
		}
		
		return macAddress;
	}
	
	/**
	 * Treats a device with no phone radio as a tablet: PHONE_TYPE_NONE gives true, CDMA, GSM and
	 * SIP give false, and any other type also falls through to false.
	 */
	public static boolean isTablet( Context context )  {
		TelephonyManager tPhotonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tPhotonyManager.getPhoneType();
		boolean isTablet = false;
		switch( phoneType )
		{
		case TelephonyManager.PHONE_TYPE_CDMA:
		case TelephonyManager.PHONE_TYPE_GSM:
		case TelephonyManager.PHONE_TYPE_SIP:
			isTablet = false;
			break;
		case TelephonyManager.PHONE_TYPE_NONE:
			isTablet = true;
			break;
		default:
		}
		return isTablet;
	}

    public static boolean isTabletDevice(Context context) {
        // The masked value 4 is the extra-large screen size. Density is checked only in that case,
        // and then the context must be an Activity or the cast throws.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        if (xlarge) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Only 160, 240 and 320 dpi count, DENSITY_DEFAULT being the same 160 as medium; other
            // densities return false even on an extra-large screen.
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
