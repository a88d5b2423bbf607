/*
 * A static logging wrapper controlled by showLog, which setShowLog changes at run time. The e and
 * w methods forward to android.util.Log only while showLog is true, and the e overloads that take
 * a throwable also pass its stack trace.
 */
package com.prilevio.EnterCity;

public class Log {
	public static String TAG = "JNILOG";
	static boolean showLog = true; 
	
	public static void d(String tag, String text)   {
		if (showLog) {
		} 
	}
	
	public static void e(String tag, String text)   {
		if (showLog) {
				android.util.Log.e(tag, text); 
		}
	}
	
	public static void e(String tag, String text, Exception ex)   {
		if (showLog) {
			android.util.Log.e(tag, text, ex);
		}
	}
	
	public static void e(String tag, String text, OutOfMemoryError ex)   {
		if (showLog) {
			android.util.Log.e(tag, text, ex);
		}
	}
	
	public static void i(String tag, String text)  {
		if (showLog) {
		}
	}
	public static void setShowLog(boolean _showLog){
		Log.showLog = _showLog;
	}
	
	public static void v(String tag, String text)  {		
		if (showLog) {
		}
	}
	
	public static void w(String tag, String text)  {		
		if (showLog) {
			android.util.Log.w(tag, text);
		}
	}
	
}
