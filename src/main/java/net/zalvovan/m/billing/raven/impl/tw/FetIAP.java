/*
 * Runs a web-view payment flow for the FET store as an Android Activity that also serves as the
 * store's IIAP entry point. The IIAP instance checks its arguments and starts a new FetIAP
 * activity, passing "appid", "transactionId" and "itemInfo" as Intent extras. No fields are shared
 * between the two instances, so initialize must be called on the same instance before purchase, or
 * the activity gets no appid and rejects the request. onCreate builds the web view and bridge,
 * checks the extras, parses the item info, sets URLs and orientation, and loads the payment page.
 * HelperListener callbacks and the JavaScript bridge report the outcome through IAP.onPurchase and
 * then close the activity.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.raven.helper.WvHelperListener;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

public class FetIAP extends Activity implements IIAP {
	private static final String TAG = "FetIAP";
	private WvHelper mHelper;
	private String mBaseUrl;
	private String mSuccUrl;
	private String mToken; // AccessToken
	private PaymentBridge mBridge;
	
	/**
	 * Default payment endpoints keyed by a short name; setOptionalConfiguration starts from these
	 * and replaces any that the item info supplies as non-empty strings.
	 */
	public enum FetPayUri {
		PAY_INIT  ("Init" , "https://login.fetnet.net/IDConvert/gateway.example/api/FETTradeStart.asp"),
		PAY_SELECT("Select" , "https://payments.example/MPay/CrossTradeStart"),
		PAY_SUCCESS("Success" , "https://payments.example/MPay/FETDone"),
		PAY_ERROR  ("Error" , "https://payments.example/MPay/FETFail"),
 		PAY_NOTI   ("Noti" , null);
		
		private String name;
		private String uri;
		private FetPayUri(String name, String uri) {
			this.name = name;
			this.uri = uri;
		}
		/**
		 * Linear search by name. An unmatched name returns the literal "UnKnown Error" instead of
		 * null, while PAY_NOTI, whose uri is null, returns null.
		 */
		public static String getUri(String name) {
			for (int i=0; i<FetPayUri.values().length; i++) {
				if (FetPayUri.values()[i].getName().equals(name)) {
					return FetPayUri.values()[i].getUri();
				}
			}
			return "UnKnown Error";
		}
		public final String getName() {
			return this.name;
		}
		public final String getUri() {
			return this.uri;
		}
	};

	private String mInitUrl;
	private String mErrorUrl;
	private HelperListener mHelperListener;
	private String itemInfo;
	private long transactionId;
	private String applicationId;
	private String itemId;
	private boolean mLandscape;
	
    /**
     * Exposed to page JavaScript as window.RAVEN (see prepareActivty). The no-argument Handler
     * binds to the thread that built the bridge, which is the main thread in onCreate, so calls
     * from the page are posted there before they touch the activity.
     */
    public class PaymentBridge {
        Context mContext;
        private final Handler handler = new Handler();
        
        PaymentBridge(Context c) { mContext = c; }
 
        @JavascriptInterface
        public void showHTML(final String html) {
        	handler.post(new Runnable() {
                public void run() {
                	String body = "html content is " + html;
                	htmlResponse(html);
                }
            });
        }
    }
    
	// true : continue process,  false : no process
	private boolean checkingIntentData(Bundle bundle) {
		boolean ret = false;

		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemInfo = bundle.getString("itemInfo");
		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		}
		else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		}
		else if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
		}
		else {
			ret = true;
		}

		return ret;
	}

	/**
	 * If the item info is not valid JSON, PARAMETER_INVALIDATE is reported and no URL is loaded.
	 */
	private void purchase(long transactionId, String itemInfo) {
		ItemInfomation itemInfomationObj = new ItemInfomation();
		ItemInfomation.FET itemInfomation = null;
		
		setPortraitView();

		try {
			itemInfomation = itemInfomationObj.new FET(itemInfo);
		} 
		catch (JSONException e) {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}

		// Must run before purchaseWithGetData, because it hands the final URLs to the helper
		// through setUrl.
		setOptionalConfiguration(itemInfomation.getInitUrl(), itemInfomation.getBaseUrl(), itemInfomation.getSuccUrl(), itemInfomation.getErrorUrl(), itemInfomation.isLandscape());

		IAP.logIAP(TAG, "GO token : " + itemInfomation.getAccessToken());
		itemId = itemInfomation.getProductId();
		mToken = itemInfomation.getAccessToken();
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The access token is the only request parameter, sent as "token" to the base (select)
		// URL.
		params.put("token", itemInfomation.getAccessToken());
		mHelper.purchaseWithGetData(mBaseUrl, params);
	}
	
	/**
	 * The helper is not added to the layout here; HelperListener.onInitialize adds it once the
	 * helper reports that it is ready.
	 */
	private void prepareActivty() {
		mHelper = new WvHelper(this);
		mBridge = new PaymentBridge(this);
		mHelperListener = new HelperListener();
		mHelper.init(this, mHelperListener, true);
		mHelper.enableJavascriptInterface(mBridge, "RAVEN");
		
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}
	
	private void saveTransaction(Purchase purchase) {
		DataManager.saveTransaction(this.getApplicationContext(), purchase);
	}
	
	/**
	 * Defaults come from FetPayUri and are replaced only by non-null, non-empty arguments. For
	 * example, baseUrl "" keeps the PAY_SELECT address, while a non-empty baseUrl replaces it. The
	 * SENSOR_ orientation constants date from API level 9 (GINGERBREAD), which explains the SDK
	 * checks.
	 */
	private void setOptionalConfiguration(String initUrl, String baseUrl, String succUrl, String errorUrl, boolean landscape ) {
		mBaseUrl = FetPayUri.getUri(FetPayUri.PAY_SELECT.getName());
		mInitUrl = FetPayUri.getUri(FetPayUri.PAY_INIT.getName());
		mSuccUrl = FetPayUri.getUri(FetPayUri.PAY_SUCCESS.getName());
		mErrorUrl = FetPayUri.getUri(FetPayUri.PAY_ERROR.getName());
		IAP.logIAP(TAG, "mLandscape = " + mLandscape);
		mLandscape = landscape;
		
		if (mLandscape) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		if (baseUrl != null && baseUrl.length() > 0) {
			mBaseUrl = baseUrl;
		}
		
		if (initUrl != null && initUrl.length() > 0) {
			mInitUrl = initUrl;
		}
		
		if (succUrl != null && succUrl.length() > 0) {
			mSuccUrl = succUrl;
		}

		if (errorUrl != null && errorUrl.length() > 0) {
			mErrorUrl = errorUrl;
		}

		// The helper takes the URLs in the order init, error, success, which differs from this
		// method's parameter order.
		mHelper.setUrl(mInitUrl, mErrorUrl, mSuccUrl);
	}

	private class HelperListener implements WvHelperListener {  
		@Override
		public void onInitialize(WvHelperResponse response, String url) {
			IAP.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());
			// The web view becomes visible only at this point, after the helper's initialize
			// callback.
			addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));  
		}
		@Override
		public void onPaymentComplete(WvHelperResponse response, String url) {
			IAP.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());
			
			// The access token fills both the fifth and the seventh PurchaseImpl argument
			// positions.
			mHelper.dispose();
			final IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
			Purchase purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, mToken, itemInfo, mToken);
			// Saved before it is reported, so getRemainTransactions returns it until consumeItems
			// removes it.
			saveTransaction(purchase);
			IAP.onPurchase(result, purchase);
			
			onBackPressed();
		}
		@Override
		public void onPaymentError(WvHelperResponse response, String url) {
			IAP.logIAP(TAG, "Payment Error : " + url + " | " + response.getResponse() + "|" + response.getMessage());
			// A cancel reports PURCHASE_CANCELD at once. Any other error has no message yet, so
			// the page's HTML is sent through the bridge to htmlResponse, which reports the error
			// and closes the activity.
			if (response == WvHelperResponse.PAYMENT_CANCEL) {
				mHelper.dispose();
				IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
				onBackPressed();
			}
			else {
				IAP.logIAP(TAG, "go shoHTML()");
				// Hand the page's HTML back to the bridge so the error text can be extracted
				mHelper.execJavaScript("window.RAVEN.showHTML", "<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>");
			}
		}
		@Override
		public void onPaymentFinish(WvHelperResponse response, String url) {
			IAP.logIAP(TAG, "Payment Finished : " + url + " | " + response.getResponse() + "|" + response.getMessage());
		}
	}
	/**
	 * Always reports MARKET_ERROR. The message is the URL-decoded text between <body> and </body>
	 * when that text holds no '<'; otherwise the default MARKET_ERROR message is used. For
	 * example, "<head><body>Card%20declined</body>" yields "Card declined", while a body holding
	 * markup keeps the default. A decode failure is ignored and also keeps the default.
	 */
	public void htmlResponse(String html) {
		mHelper.dispose();
		String errorMessage = null;
		errorMessage = IAPResponse.MARKET_ERROR.getMessage();

		int index1 = html.indexOf("<body>");
		int index2 = html.indexOf("</body>");
		if (index1 > 0 && index2 > 0) {
			String response = html.substring(index1+"<body>".length(), index2);
			if (!response.contains("<")) {
				try {
					errorMessage = URLDecoder.decode(response, "utf-8");
				} catch (Exception e) {
				}
			}
			IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), errorMessage), null);
		}
		else {
			IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), errorMessage), null);
		}
		
		onBackPressed();
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchaseArray, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, purchaseArray);
		listener.onConsumeItems(new IAPResult(IAPResponse.RESPONSE_OK));
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.FET;
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemInfo, OnPurchaseListener listener) {
		IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		List<Purchase> purchaseArray = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), purchaseArray);		
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result = null;

		if (applicationId == null) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else if (applicationId.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResponse.RESPONSE_OK);
		}
		listener.onInitialize(result);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "FetIAP onCreate");

		super.onCreate(savedInstanceState);
		// Must run before purchase, which uses mHelper to set URLs and load the page.
		prepareActivty();
	    Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (checkingIntentData(extras)) {
				purchase (transactionId, itemInfo);
			}
			else {
				IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
				onBackPressed();
			}
		}
		else {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			onBackPressed();
		}
	}

	@Override
	public void purchase(final Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		IAPResult result = null;
		Intent intent;

    	if (0 == transactionId) {
    		result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
    	}
		else if (itemInfo == null || itemInfo.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		
    	if (result != null) {
    		IAP.onPurchase(result, null);
    	}
    	else {
			intent = new Intent(activity, FetIAP.class);
			intent.putExtra("appid", this.applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("itemInfo", itemInfo);
			activity.startActivity(intent);
    	}
	}
	
	@Override
	protected void onResume() {
		if ((mLandscape) && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		else if ((!mLandscape) && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IAP.logIAP(TAG, "Back Key Event");
			IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
			onBackPressed();
			ret = true;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void finalize() throws Throwable {
		IAP.logIAP(TAG, "FetIAP finalize");
		super.finalize();
	}

	/**
	 * Does not change the requested orientation. The listener ignores unknown readings and turns
	 * itself off at the first reading near upright or upside down. For example, 10 or 180 disables
	 * it, while 90 leaves it running.
	 */
	private void setPortraitView() {
		OrientationEventListener mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN)
					return;			
					if (orientation >= 330 || orientation < 20 || (orientation > 160 && orientation < 200)) {
						disable();
					}
			}
		};
		mOrientationListener.enable();
	}
}
