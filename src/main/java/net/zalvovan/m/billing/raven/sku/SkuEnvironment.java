/*
 * Picks the product-service host from the app's manifest meta-data and builds two request URLs
 * from it: a version-check URL and a product-list URL. The constructor does all of this work. It
 * keeps the context, the URLs and the error flag in static fields, so every instance and every
 * getter share them.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;

import net.zalvovan.m.billing.raven.helper.DeviceManager;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.refer.IAP;

public class SkuEnvironment {

    private static final String TAG = "SkuManager";
    
    private static final String SKU_HOST_DEV = "https://sku-dev.example";
    private static final String SKU_HOST_REL = "https://sku-rel.example";
    private static final String SKU_HOST_AKA = "https://sku-aka.example";
    
    private static final String SKU_VER_URL = "/product/product_update_check";
    private static final String SKU_URL = "/product/product_list_select";
	
	private static Context mContext = null;
	
	private static String mSkuURL = null;
	private static String mSkuVerURL = null;

	private static boolean isError = false;
	
	public SkuEnvironment(Context context) {
		mContext = context;
		setHostInfo(getConfiguration(mContext));
	}
	
	
	private String getConfiguration(Context context) {	

		// If no value comes back, env stays null and setHostInfo falls back to the default host.
		String env = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.sku.env");	

		if(env != null) {
			env = env.toLowerCase();
		}
		return env;
	}
	
	private void setHostInfo(String env) {
		
		String host = SKU_HOST_AKA;
		
		// Matching ignores case, so "DEV" or "CpDev" select the dev host. "real" selects the rel
		// host. "aka" selects the rel host when the device reports country KR and the aka host
		// otherwise. Any other value sets the error flag.
		if(env == null) {
			host = SKU_HOST_AKA;
		} else if(env.toLowerCase().equalsIgnoreCase("dev") || env.toLowerCase().equalsIgnoreCase("cpdev")) {
			host = SKU_HOST_DEV;
		} else if(env.equalsIgnoreCase("real")) {
			host = SKU_HOST_REL;
		} else if(env.equalsIgnoreCase("aka")) {
			if(DeviceManager.getDeviceInfo(mContext).getDeviceContry().equalsIgnoreCase("KR")) {
				host = SKU_HOST_REL;
			} else {
				host = SKU_HOST_AKA;
			}
		} else {
			isError = true;
		}

		// When the error flag is set, no URLs are built here, so the getters keep whatever values
		// the static fields already held (null if none were set).
		if(!isError()) {
			mSkuVerURL = host + SKU_VER_URL;
			mSkuURL = host + SKU_URL;			
			IAP.logIAP(TAG, "SKU Environment : " + host);
		}
	}
	
	public String getSkuListUrl() {
		return mSkuURL;	
	}
	
	public String getVersionUrl() {
		return mSkuVerURL;
	}
	
	public boolean isError() {
		return isError;
	}
}
