/*
 * Static helpers for the billing module: dialog and toast shortcuts, an MD5 hex digest, manifest
 * meta-data lookup and a debug log. The log and its enabling flag are static state shared across
 * the whole process. setDebuggable(true) has to run before logIAP calls are recorded, and getLog
 * returns everything appended since then.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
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
	private static boolean isDebuggable = false;
	private static StringBuffer logString = new StringBuffer();
	

	public static void Alert( Context context, String contents )
	{
		new AlertDialog.Builder(context)
    	.setMessage(contents).setCancelable(true).show();
	}
	
	
	public static void AlertContinue( Context context, String title, String contents )
	{
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(contents)
		.setNeutralButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	
	public static void AlertExit( final Context context, String title,  String contents) 
	{
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(contents)
		.setNeutralButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}

	
	public static void AlertYesNoContinue( Context context, String title,  String contents)
	{
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(contents)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
			public	void onClick(DialogInterface dialog, int which){
			}
		})
		.setNegativeButton("No", null)
		.show();
	}
	
	
	/**
	 * Returns the lowercase hex MD5 of the text's UTF-8 bytes, or an empty string when the digest
	 * or the encoding is unavailable.
	 */
	public static String generateMD5Encoding( final String originalText )
	{
		String result ="";
		
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] TextByte = originalText.getBytes("UTF-8");
			TextByte = md.digest(TextByte);
			
			StringBuilder md5code = new StringBuilder(2 * TextByte.length);
			for(int i=0 ; i<TextByte.length ; i++)
			{
				// Masking with 0xFF turns the signed byte into 0..255, so a byte of -1 becomes 255
				// and prints as "ff" rather than a sign-extended value.
				int halfbyte = (TextByte[i] & 0x0FF);
				// Integer.toHexString drops leading zeros, so 10 would print as "a". The padding
				// makes it "0a", which keeps two characters per byte and 32 characters for the
				// 16-byte digest.
				if(halfbyte < 16) md5code.append("0");
				md5code.append(Integer.toHexString(halfbyte));
			}
			result = md5code.toString();
		}catch(NoSuchAlgorithmException | UnsupportedEncodingException ex){
			
		}		
		return result;
	}
	
	
	public static boolean getDebuggable() {
		
		return isDebuggable;
	}
	
	public static String getLog(){
		
		return logString.toString();
	}

	
	/**
	 * Reads a string entry from the application's manifest meta-data. Returns null when the
	 * package info is not found, when there is no meta-data bundle, or when Bundle.getString finds
	 * no string under the name.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		
			Bundle bundle = ai.metaData;
			if (bundle != null) {
				return bundle.getString(name);
			} else {
				// metaData is null, so the value cannot be read
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	public static void logIAP(String title, String data){
		
		// Each entry is written as "[title] data" plus a newline, so logIAP("buy", "ok") appends
		// "[buy] ok\n".
		if(isDebuggable){
			
			logString.append("[" + title + "] " + data);
			logString.append("\n");
		}
	}
	
	
	public static void setDebuggable(boolean flag) {
		
		isDebuggable = flag;
	}

	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
}// end of class
