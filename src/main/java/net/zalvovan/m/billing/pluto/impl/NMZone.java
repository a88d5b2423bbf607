/*
 * Chooses one of three fixed sets of payment addresses from an app meta-data value and serves them
 * through the PayUrl interface. The constructor reads the meta-data entry named by meta and stores
 * the matching REAL, QATEST or CPDEV object in a static field. Because that field is static, the
 * latest matching construction decides for every NMZone. getPayUrl sets the static sandbox flag
 * before returning that object, and the getters read the flag each time they are called.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.Utility;

public class NMZone {

	private static final String TAG = "NMZone";

	/**
	 * Shared by all instances and null until some construction matches a zone; a value matching
	 * none of the three names leaves the earlier choice in place.
	 */
	private static PayUrl payUrl = null;
	private static String zone = null;
	/**
	 * Read by getMAIN, getSUCC and getFBAK on every call, not fixed when the PayUrl object is
	 * handed out.
	 */
	private static boolean isSandBox = false;
	
	public NMZone(Context context ,String meta) {
		zone = Utility.getMetaData(context,meta);
		
		Utility.logIAP(TAG, "MARBLE_STORE ZONE : " + zone);
		
		// Matching ignores case, and a missing or empty value counts as real; for example "QATest"
		// selects QATEST, while "staging" selects nothing.
		if(zone == null || zone.length() <= 0 || zone.equalsIgnoreCase("real")){
			payUrl = new REAL();
		}else if(zone.equalsIgnoreCase("qatest")){
			payUrl = new QATEST();
		}else if(zone.equalsIgnoreCase("cpdev")){
			payUrl = new CPDEV();
		}
	}

	/**
	 * getMAIN, getSUCC and getFBAK switch between live and sandbox addresses using isSandBox,
	 * getAPI returns one address either way, and getEnv returns the zone name that picked the
	 * implementation.
	 */
	interface PayUrl {
		public String getAPI();
		public String getSUCC();
		public String getMAIN();
		public String getFBAK();
		public String getEnv();
	}
	
    public class REAL implements PayUrl {

    	private static final String LIVE_MAIN = "https://storepay.paystore.example/Service/Payment/Main.aspx";
    	private static final String LIVE_SUCC = "https://storepay.paystore.example/Service/Payment/Success.aspx";
    	private static final String LIVE_FBAK = "https://storepay.paystore.example/Service/Payment/AutoTransferPayment.aspx";
    	
    	private static final String URL_MS = "https://storeapi.paystore-corp.example/testers";
    	
    	private static final String SAND_MAIN = "https://storesandbox.paystore.example/Service/Payment/Main.aspx";
    	private static final String SAND_SUCC = "https://storesandbox.paystore.example/Service/Payment/Success.aspx";
    	private static final String SAND_FBAK = "https://storesandbox.paystore.example/Service/Payment/AutoTransferPayment.aspx";
    	
		@Override
		public String getMAIN() {
			return isSandBox ? SAND_MAIN : LIVE_MAIN;
		}

		@Override
		public String getSUCC() {
			return isSandBox ? SAND_SUCC : LIVE_SUCC;
		}

		/**
		 * The API address has no sandbox variant in any of the three zones.
		 */
		@Override
		public String getAPI() {
			return URL_MS;
		}
		
		@Override
		public String getFBAK() {
			return isSandBox ? SAND_FBAK : LIVE_FBAK;
		}
		
		@Override
		public String getEnv() {
			return "real";
		}
    	
    }
    
    public class QATEST implements PayUrl {

    	private static final String LIVE_MAIN = "https://alpha-storepay.paystore.example/Service/Payment/Main.aspx";
    	private static final String LIVE_SUCC = "https://alpha-storepay.paystore.example/Service/Payment/Success.aspx";
    	private static final String LIVE_FBAK = "https://alpha-storepay.paystore.example/Service/Payment/AutoTransferPayment.aspx";

    	private static final String URL_MS = "https://alpha-storeapi.paystore.example/testers";
    	
    	private static final String SAND_MAIN = "https://alpha-storesandbox.paystore.example/Service/Payment/Main.aspx";
    	private static final String SAND_SUCC = "https://alpha-storesandbox.paystore.example/Service/Payment/Success.aspx";
    	private static final String SAND_FBAK = "https://alpha-storesandbox.paystore.example/Service/Payment/AutoTransferPayment.aspx";
    	
		@Override
		public String getMAIN() {
			return isSandBox ? SAND_MAIN : LIVE_MAIN;
		}

		@Override
		public String getSUCC() {
			return isSandBox ? SAND_SUCC : LIVE_SUCC;
		}

		@Override
		public String getAPI() {
			return URL_MS;
		}

		@Override
		public String getFBAK() {
			return isSandBox ? SAND_FBAK : LIVE_FBAK;
		}
		
		@Override
		public String getEnv() {
			return "qatest";
		}
		
    }
    
    public class CPDEV implements PayUrl {

    	private static final String LIVE_MAIN = "https://dev-storepay.paystore-corp.example/Service/Payment/Main.aspx";
    	private static final String LIVE_SUCC = "https://dev-storepay.paystore-corp.example/Service/Payment/Success.aspx";
    	private static final String LIVE_FBAK = "https://dev-storepay.paystore-corp.example/Service/Payment/AutoTransferPayment.aspx";

    	private static final String URL_MS = "https://dev-storeapi.paystore-corp.example/testers";
    	
    	private static final String SAND_MAIN = "https://dev-storesandbox.paystore-corp.example/Service/Payment/Main.aspx";
    	private static final String SAND_SUCC = "https://dev-storesandbox.paystore-corp.example/Service/Payment/Success.aspx";
    	private static final String SAND_FBAK = "https://dev-storesandbox.paystore-corp.example/Service/Payment/AutoTransferPayment.aspx";
    	
		@Override
		public String getMAIN() {
			return isSandBox ? SAND_MAIN : LIVE_MAIN;
		}

		@Override
		public String getSUCC() {
			return isSandBox ? SAND_SUCC : LIVE_SUCC;
		}

		@Override
		public String getAPI() {
			return URL_MS;
		}

		@Override
		public String getFBAK() {
			return isSandBox ? SAND_FBAK : LIVE_FBAK;
		}
		
		@Override
		public String getEnv() {
			return "cpdev";
		}
		
    }
    
    /**
     * Sets the shared flag and returns the shared object. A later call with the opposite flag
     * therefore changes what an earlier caller's PayUrl returns: after getPayUrl(true) then
     * getPayUrl(false), the first result's getMAIN gives the live page. Returns null if no zone
     * has matched.
     */
    public PayUrl getPayUrl(boolean sandbox){
    	isSandBox = sandbox;
    	return payUrl;
    }
    
    /**
     * Dereferences payUrl, so it throws NullPointerException when no construction has matched a
     * zone; otherwise it returns "real", "qatest" or "cpdev".
     */
    public String getZone(){
    	return payUrl.getEnv();
    }
}
