/*
 * Static entry points that forward to one NativeIAP held by a lazily created singleton
 * NativeProxy. get() creates the proxy on first use, and checkNativeIAP() attaches a NativeIAP to
 * it once. Only createIAP, getVersion and skuList call checkNativeIAP. The other forwarders use
 * nativeIAP directly, so one of those three must have run first.
 */
package net.zalvovan.m.billing.raven.ext;

import android.app.Activity;

public class NativeProxy extends Activity {
	
	private static final String TAG = "NativeProxy";
	// singleton
	static NativeProxy theInstance;

	private NativeIAP nativeIAP = null;
	
	/**
	 * get() never returns null, so this creates the NativeIAP on the first call and reuses it
	 * afterwards.
	 */
	private static void checkNativeIAP() {
		NativeProxy proxy = get();
		
		if( proxy != null && proxy.nativeIAP == null ) {
			proxy.nativeIAP = new NativeIAP();
		}
	}
	
	private static NativeProxy get() {
		if (theInstance == null) {
			theInstance = new NativeProxy();
		}
		return theInstance;
	}

	// TEST
	public static void pluginTest( String str ) {
		 System.out.println("called android pluginTest!!! " + str);  
	}
	
	
	public static void createIAP(final String storeTypeStr, final boolean bSandbox, final String objectName, final String callback) {
		NativeProxy proxy = get();
		checkNativeIAP();
		
		proxy.nativeIAP.createIAP(storeTypeStr, bSandbox, objectName, callback);
	}
	public static void getVersion(final String objectName, final String callback) {
	NativeProxy proxy = get();
	checkNativeIAP();
	
	 System.out.println("called android getVersion!!! " + objectName + " , " + callback);  
	
	proxy.nativeIAP.getVersion(objectName, callback);
	}
	
	/**
	 * Does not call checkNativeIAP, so nativeIAP must already be set by an earlier createIAP,
	 * getVersion or skuList call.
	 */
	public static void initialize(final Activity activity, final String gcmSenderId, final String objectName, final String callback) {
		get().nativeIAP.initialize(activity, gcmSenderId, objectName, callback);
	}

	public static void skuList(final Activity activity, final String productId, final String objectName, final String callback) {
		NativeProxy proxy = get();
		checkNativeIAP();
		proxy.nativeIAP.skuList(activity, productId, objectName, callback);
	}

	public static void purchase(final Activity activity, final String productId,long quantity, final String objectName, final String callback) {
		get().nativeIAP.purchase(activity, productId, quantity, objectName, callback);
	}

	public static void purchase(final Activity activity, long code, String productId, final String objectName, final String callback) {
		get().nativeIAP.purchase(activity, code, productId, objectName, callback);
	}
	
	public static void getRemainTransactions(final Activity activity, final String objectName, final String callback) {
		get().nativeIAP.getRemainTransactions(activity, objectName, callback);
	}
	
	public static void consumeItems(final Activity activity, final String listString, final String objectName, final String callback) {
		get().nativeIAP.consumeItems(activity, listString, objectName, callback);
	}

}
