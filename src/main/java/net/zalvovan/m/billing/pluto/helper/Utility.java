/*
 * Static helpers shared across the billing helper code: simple alert dialogs, toasts, an MD5 hex
 * digest, reading a string from the app's manifest meta-data, and an in-memory debug log. The log
 * is filled by logIAP only while setDebuggable(true) is in effect, and getLog returns all text
 * gathered so far.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {
	final static String TAG = "Utility";
	
	/**
	 * Off by default, so logIAP records nothing until setDebuggable(true) is called.
	 */
	private static boolean isDebuggable	= false;
	/**
	 * Grows with each logged line; nothing in this class clears it.
	 */
	private static StringBuffer logString = new StringBuffer();

	/**
	 * Shows only a message with no buttons; being cancelable, it is closed with the back key.
	 */
	public static void Alert(Context _this, String _title) {
		AlertDialog.Builder alertWorning = new AlertDialog.Builder(_this)
		.setMessage(_title)
		.setCancelable(true);
		alertWorning.show();
	}

	/**
	 * The OK button's listener does nothing itself; pressing it just dismisses the dialog.
	 */
	public static void AlertContinue(Context _this, String _title, String _message) 
	{ 
		// Make an alert dialog box with an OK button 
		AlertDialog.Builder alertOk = new AlertDialog.Builder(_this) 
		.setIcon(android.R.drawable.ic_dialog_alert) 
		.setTitle(_title) 
		.setMessage(_message) 
		.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface d, int whichButton) {} 
		}); 
		alertOk.show(); 
	} 

	/**
	 * Pressing OK calls System.exit(0), ending the whole process, not just the activity.
	 */
	public static void AlertExit(Context _this, String _title, String _message) 
	{ 
		// Make an alert dialog box with an OK button 
		AlertDialog.Builder alertOk = new AlertDialog.Builder(_this) 
		.setIcon(android.R.drawable.ic_dialog_alert) 
		.setTitle(_title) 
		.setMessage(_message) 
		.setNeutralButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface d, int whichButton) { System.exit(0); } 
		}); 
		alertOk.show(); 
	} 

	/**
	 * Both buttons only close the dialog: Yes cancels it, and No with a null listener is dismissed
	 * by the dialog itself.
	 */
	@SuppressWarnings("unused")
	public static void AlertYesNoContinue(Context _this, String _title, String _message) { 
		// Build and show the dialog 
		AlertDialog.Builder alertYesNo = new AlertDialog.Builder(_this) 
		.setIcon(android.R.drawable.ic_dialog_alert) 
		.setTitle(_title) 
		.setMessage(_message) 
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface d, int i) 
			{ 
				d.cancel(); 
			} 
		}) 
		.setNegativeButton("No", null); 
		alertYesNo.show(); 
	}
	
	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, 32 characters for the 16-byte digest, or
	 * an empty string if MD5 or UTF-8 is unavailable; a null input throws.
	 */
	public static String generateMD5Encoding(String input) {
		byte[] digest;
		String hashKey = "";

		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			digest = m.digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			return hashKey;
		} catch (UnsupportedEncodingException e) {
			return hashKey;
		}

		StringBuilder hashString = new StringBuilder(digest.length * 2);

		for (byte b : digest) {
			// Masking with 0xFF reads the byte as unsigned (byte -1 becomes 255, "ff"), and
			// single-digit values get a leading zero so 0x0A gives "0a", not "a".
			if((b & 0xFF) < 0x10) hashString.append('0');
			hashString.append(Integer.toHexString(b & 0xFF));
		}

		hashKey = hashString.toString();

		return hashKey;
	}

	public static boolean getDebuggable() {
		return isDebuggable;
	}

	public static String getLog() {
		return logString.toString();
	}
	
	/**
	 * Returns null when the package has no meta-data bundle, when the key is absent or not a
	 * string, or when the package lookup fails.
	 */
	public static String getMetaData(Context context, String name) {
	    try {
	    	ApplicationInfo appInfo = context.getPackageManager()
	    			.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        Bundle metaData = appInfo.metaData;
	        if (metaData != null)
	            return metaData.getString(name);
	        else {
	            String logMSG = "metaData is null. Unable to get meta data for " + name;
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }

	    return null;
	}
	
	/**
	 * Each entry becomes one line such as "[Tag] text", added only while debugging is on.
	 */
	public static void logIAP(String TAG, String msg) {
		if (isDebuggable) {
			logString.append("[" + TAG + "] " + msg);
			logString.append("\n");
		}
	}
	
	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void setDebuggable(boolean mode) {
		isDebuggable = mode;
	}
}
