/*
 * Runs a TrueMoney purchase inside a WebView-backed Activity that also serves as this store's IIAP
 * entry point. The interface methods check their arguments, then start this same class as a new
 * Activity, passing the application id, transaction id and item JSON as extras. onCreate builds
 * the web view helper, validates those extras, parses the item JSON and loads the payment page
 * with GET parameters. The outcome arrives either through HelperListener callbacks or through the
 * page script calling PaymentBridge. Each outcome is reported via IAP.onPurchase before the screen
 * closes, and successful purchases are stored through DataManager until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.th;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.ViewGroup.LayoutParams;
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
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class TMoneyIAP extends Activity implements IIAP
{
	/**
	 * Tag name. for trace marking
	 */
	private static final String TAG = "TMoneyIAP";
	
	/**
	 * Application Id
	 */
	private String applicationId;
	
	/**
	 * Transaction Id
	 */
	private long transactionId;
	
	/**
	 * Item Id
	 */
	private String itemId;

	/**
	 * Raven's Base URL
	 */
	private String mBaseUrl;

	/**
	 * Raven's Success URL
	 */
	private String mSuccUrl;
	
	/**
	 * Raven's Error URL
	 */
	private String mErrorUrl;
	
	/**
	 * Raven's Notify URL
	 */
	private String mNotifyUrl;
	
	/**
	 * WebView Helper class object
	 */
	private WvHelper mHelper;
	
	/**
	 * WebView Helper listener
	 */
	private HelperListener mHelperListener;
	
	/**
	 * JavaScript -> Java
	 */
	private PaymentBridge mBridge;
	
	/**
	 * Landscape flag
	 */
	private boolean mLandscape;
	
	/**
	 * ItemInfo
	 */
	private String itemInfo;
	
	/**
	 * Payment page URIs
	 */
	public enum TMoneyPayUri
	{
		/**
		 * getUri joins the host prefix with this path; setOptionalConfiguration uses the result as
		 * the default payment page.
		 */
		PAY_SELECT("Select", "/Payment/TrueMoney/Main.aspx"),
		PAY_SUCCESS("Success", "/Payment/Success.aspx"),
		/**
		 * This entry has no path of its own; setOptionalConfiguration replaces the error URL
		 * whenever the item JSON supplies a non-empty one.
		 */
		PAY_ERROR("Error", null);
		
		private String name;
		private String uri;
		
		TMoneyPayUri(String name, String uri)
		{
			this.name = name;
			this.uri = uri;
		}
		
		public final String getName()
		{
			return this.name;
		}

		public final String getUri()
		{
			return this.uri;
		}
		
		/**
		 * Scans the constants linearly by display name and picks the host prefix from
		 * IAP.getDebuggable(); a name with no match returns fixed text instead of a URL.
		 */
		public static String getUri(String name)
		{
			String base = IAP.getDebuggable() == true ? "http://alpha-mbill.example" : "http://mbill.example";
			TMoneyPayUri[] dicts = TMoneyPayUri.values();
		    for (int i = 0; i < dicts.length; i++)
		    {
		        if (dicts[i].getName().equals(name))
		        	return base + dicts[i].getUri();
		    }
		    return "UnKnown Error";
		}
	}
	
	/**
	 * Parsing Intent data
	 * @param extras
	 */
	private boolean checkingIntentData(Bundle extras)
	{
		// Bundle.getLong returns 0 for an absent key, so 0 is treated as missing; the
		// do/while(false) lets each failed check break out with isSuccess still false.
		this.applicationId	= extras.getString("appid");
		this.transactionId	= extras.getLong("transactionId");
		this.itemInfo		= extras.getString("itemInfo");
		
		boolean isSuccess = false;
		do
		{
			if (null == this.applicationId || 0 == this.applicationId.length())
			{
				IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
				break;
			}
			if (0L == this.transactionId)
			{
				IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
				break;
			}
			if (null == this.itemInfo || 0 == this.itemInfo.length())
			{
				IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
				break;
			}
			
			isSuccess = true;
		} while(false);
		
		return isSuccess;
	}
	
	/**
	 * Activity Initialize
	 */
	private void prepareActivty()
	{
		// WebView Helper Create
		this.mHelper = new WvHelper(this);
		
		// Bridge Create
		this.mBridge = new PaymentBridge(this);
		
		// Helper Listner Create
		this.mHelperListener = new HelperListener();
		// The listener registered here receives the page outcomes; its onInitialize adds the
		// helper as a full-screen view.
		this.mHelper.init(this, this.mHelperListener, false);
		
		// JavaScript Interface
		this.mHelper.enableJavascriptInterface(mBridge, "RAVEN");
		
		// Layout Set
		LinearLayout lOutParam = new LinearLayout(this);
		// An empty full-size LinearLayout serves as the base content view.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lOutParam.setLayoutParams(rl);
		this.setContentView(lOutParam);
	}
	
	/**
	 * Raven Code Purchase Process. Open a WebView and then process the purchase.
	 * @param transaction
	 * @param itemInfo
	 */
	private void purchase(long transaction, String itemInfo)
	{
		// Installs a one-shot sensor listener that requests portrait once the device is turned
		// sideways.
		setPortraitView();
		ItemInfomation infoman = new ItemInfomation();
		ItemInfomation.TMoney tMoney = null;
		try
		{
			// TMoney is an inner class, so it needs an ItemInfomation instance; unparseable item
			// JSON reports PARAMETER_INVALIDATE and returns.
			tMoney = (ItemInfomation.TMoney) infoman.new TMoney(itemInfo);
		}
		catch(JSONException e)
		{
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		
		// Kept so that onPaymentComplete can compare it, ignoring case, with the product id the
		// page returns.
		this.itemId = tMoney.getProductId();
		
		// setting optional configuration
		setOptionalConfiguration(tMoney.getBaseUrl(), tMoney.getSuccUrl(), tMoney.getErrorUrl(), null, tMoney.isLandscape());
		
		// An empty or missing product id reports EXCEPTION_OCCURE and leaves the screen.
		if (null != this.itemId && 0 < this.itemId.length())
		{
			IAP.logIAP(TAG, "GO CP_ORDER_NO : " + transaction);
			IAP.logIAP(TAG, "GO USER_NO : " + tMoney.getUserNo());
			IAP.logIAP(TAG, "GO CP_CD : " + this.applicationId);
			IAP.logIAP(TAG, "GO PG_PAY_METHOD_CD : " + tMoney.getMethod());
			IAP.logIAP(TAG, "GO ITEM_NO : " + tMoney.getProductId());
			
			// For example, transaction 1234 is sent as CP_ORDER_NO "1234", together with the user
			// number, application id, pay method and product id.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("CP_ORDER_NO", Long.toString(transaction));
			param.put("USER_NO", tMoney.getUserNo());
			param.put("CP_CD", this.applicationId);
			param.put("PG_PAY_METHOD_CD", tMoney.getMethod());
			param.put("ITEM_NO", tMoney.getProductId());
			
			this.mHelper.purchaseWithGetData(mBaseUrl, param);
		}
		else
		{
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE), null);
			this.onBackPressed();
		}
	}
	
	/**
	 * Stored records are returned by getRemainTransactions until consumeItems removes them.
	 */
	private void saveTransaction(Purchase purchase)
	{
		DataManager.saveTransaction(getApplicationContext(), purchase);
	}
	
	/**
	 * Starts from the TMoneyPayUri defaults, then replaces each one with its argument when that
	 * argument is non-empty; purchase passes null for the notify URL. Orientation is only
	 * requested on API level 9 and above.
	 */
	private void setOptionalConfiguration(String purl, String surl, String eurl, String nurl, boolean landscape)
	{
		this.mBaseUrl = TMoneyPayUri.getUri(TMoneyPayUri.PAY_SELECT.getName());
		this.mSuccUrl = TMoneyPayUri.getUri(TMoneyPayUri.PAY_SUCCESS.getName());
		this.mErrorUrl = TMoneyPayUri.getUri(TMoneyPayUri.PAY_ERROR.getName());
		

		IAP.logIAP(TAG, "mLandscape = " + this.mLandscape);
		this.mLandscape = landscape;
		if (landscape)
		{
			if(Build.VERSION.SDK_INT >= 9)
			{
				// API Level 9 => screen orientation to a sensor landscape
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		else
		{
			if(Build.VERSION.SDK_INT >= 9)
			{
				// API Level 9 => screen orientation to a Portrait
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		if (null != purl && 0 < purl.length())
		{
			this.mBaseUrl = purl;
		}
		if (null != surl && 0 < surl.length())
		{
			this.mSuccUrl = surl;
		}
		if (null != eurl && 0 < eurl.length())
		{
			this.mErrorUrl = eurl;
		}
		if (null != nurl && 0 < nurl.length())
		{
			this.mNotifyUrl = nurl;
		}
		
		// The helper receives the error and success URLs, with null as its first argument.
		this.mHelper.setUrl(null, this.mErrorUrl, this.mSuccUrl);
	}
	
	private class HelperListener implements WvHelperListener
	{
		@Override
		public void onInitialize(WvHelperResponse res, String msg)
		{
			IAP.logIAP(TAG, "Payment init " + res.getResponse() + "|" + res.getMessage());
			// Adds the helper web view over the base layout so that it fills the screen.
			TMoneyIAP.this.addContentView(TMoneyIAP.this.mHelper, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}	
		
		@Override
		public void onPaymentComplete(WvHelperResponse res, String msg)
		{
			IAP.logIAP(TAG, "Payment Complete " + res.getResponse() + "|" + res.getMessage());
			// The helper is disposed before the result string is parsed.
			TMoneyIAP.this.mHelper.dispose();
			
			// The payload is whatever follows the first '='; for "result=abc" the value is "abc".
			// With no '=', indexOf gives -1, so the whole message is decoded.
			int idx = msg.indexOf('=');
			int len = msg.length();
			String encoding = msg.substring(idx + 1, len);
			IAP.logIAP(TAG, "Payment encoding : " + encoding);
			String decoding = "";
			try
			{
				decoding = URLDecoder.decode(encoding, "utf-8");
			}
			catch (Exception e)
			{
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE), null);
				TMoneyIAP.this.onBackPressed();
				return;
			}
			
			try
			{
				JSONObject json = new JSONObject(decoding);
				// optString returns "" for a missing key, so parseLong then throws; the outer
				// catch reports this as EXCEPTION_OCCURE.
				long tranId = Long.parseLong(json.optString("transactionId"));
				String itemId = json.optString("productId");
				
				// The returned transaction id must equal the launched one and the product id must
				// match, ignoring case; otherwise MARKET_ERROR is reported.
				if (TMoneyIAP.this.transactionId != tranId ||
					!TMoneyIAP.this.itemId.equalsIgnoreCase(itemId))
				{
					IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.MARKET_ERROR), null);
					TMoneyIAP.this.onBackPressed();
					return;
				}
				
				ItemInfomation infoman = new ItemInfomation();
				// Reparses the original item JSON so that the amount reported by the page can be
				// added before it is serialized into the purchase.
				ItemInfomation.TMoney tmoney = (ItemInfomation.TMoney) infoman.new TMoney(TMoneyIAP.this.itemInfo);
				
				tmoney.setAmount(json.optString("amount"));
				
				// The arguments are the store type, application id, transaction id, item id, the
				// market's own transaction id, the item JSON and an empty final string.
				PurchaseImpl pur = new PurchaseImpl(
					TMoneyIAP.this.getStoreType().getType(),
					TMoneyIAP.this.applicationId, TMoneyIAP.this.transactionId,
					TMoneyIAP.this.itemId, json.optString("transactionIdOnMarket"),
					(String)tmoney.toJSONString(), "");

				IAPResult response = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				// The record is saved before the callback, so it already exists when the purchase
				// listener runs.
				TMoneyIAP.this.saveTransaction(pur);
				IAP.onPurchase(response, pur);
				TMoneyIAP.this.onBackPressed();
			}
			catch (Exception e)
			{
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE), null);
				TMoneyIAP.this.onBackPressed();
			}
		}
		
		@Override
		public void onPaymentError(WvHelperResponse res, String msg)
		{
			IAP.logIAP(TAG, "Payment Error " + res.getResponse() + "|" + res.getMessage());
			TMoneyIAP.this.mHelper.dispose();
			// PAYMENT_CANCEL maps to PURCHASE_CANCELD; every other helper response maps to
			// MARKET_ERROR.
			IAP.onPurchase(res == WvHelperResponse.PAYMENT_CANCEL ? 
				new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD) : new IAPResult(IAPResult.IAPResponse.MARKET_ERROR), null);
			TMoneyIAP.this.onBackPressed();
		}
		
		@Override
		public void onPaymentFinish(WvHelperResponse res, String msg)
		{
			// Only logs; no result is reported from here.
			IAP.logIAP(TAG, "Payment Finished " + res.getResponse() + "|" + res.getMessage());
		}
	}
	
	/**
	 * Page script calls this object; the Handler is created on the thread that builds the bridge
	 * in prepareActivty, so posted work runs on that thread's looper.
	 */
	public class PaymentBridge
	{
		private Context mContext;
		
		PaymentBridge(Context con)
		{
			this.mContext = con;
		}
		
		private final Handler handler = new Handler();

		@JavascriptInterface
		public void closePaymentBrowser(final String errcode, final String errorMsg)
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					IAP.logIAP(TAG, "closePaymentBrowser : " + errcode + " | " + errorMsg);
					IAPResult res;
					try
					{
						// A numeric error code is passed through with its message; a non-numeric
						// one becomes MARKET_ERROR. This path ends with finish() rather than
						// onBackPressed().
						res = new IAPResult(Integer.parseInt(errcode), errorMsg);
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
						res = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR);
					}
					IAP.onPurchase(res, null);
					// Close Activity
					TMoneyIAP.this.finish();
				}
			});
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		IAP.logIAP(TAG, "TMoney onCreate");
		super.onCreate(savedInstanceState);
		// Must run before purchase, because purchase and setOptionalConfiguration use mHelper.
		prepareActivty();
		Bundle extrasBundle = getIntent().getExtras();
		if (null != extrasBundle)
		{
			if( checkingIntentData(extrasBundle) == true )
			{
				purchase(this.transactionId, this.itemInfo);
			}
			else
			{
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
				this.onBackPressed();
			}
		}
		else
		{
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			this.onBackPressed();
		}
	}
	/**
	 * The back key reports PURCHASE_CANCELD, then leaves the screen, and returns true so the event
	 * is consumed; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			IAP.logIAP(TAG, "Back Key Event");
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD), null);
			this.onBackPressed();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	protected void onResume()
	{
		// Reapplies the sensor orientation that matches mLandscape whenever the requested
		// orientation is not the plain constant for that mode.
		if(this.mLandscape && this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			if(Build.VERSION.SDK_INT >= 9)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		else if(!this.mLandscape && this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			if(Build.VERSION.SDK_INT >= 9)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		super.onResume();
	}
	

    private void setPortraitView()
    {
		OrientationEventListener landOrienter = new OrientationEventListener(this)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				// Readings from 46 to 134 and from 226 to 314 degrees count as sideways, so 90
				// matches and 10 does not. The first matching reading disables the listener and
				// requests sensor portrait.
				if((orientation > 45 && orientation < 135) || (orientation > 225 && orientation < 315))
				{
					if(this.canDetectOrientation() == true)
					{ 
						this.disable();
	
						TMoneyIAP.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					}
				}
			}
		};

		landOrienter.enable();
    }
    
	@Override
	protected void finalize() throws Throwable
	{
		IAP.logIAP(TAG, "TMoneyIAP finalize");
		super.finalize();
	}
	
	@Override
	public StoreType getStoreType()
	{
		// This value is also written into each PurchaseImpl built in onPaymentComplete.
		return StoreType.OneTwoCall;
	}

	/**
	 * A null or empty id gives PARAMETER_INVALIDATE; otherwise the id is stored for later
	 * launches. The listener is called synchronously in both cases.
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener)
	{
		IAPResult response;
		do
		{
			if (null == applicationId)
			{
				response = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			if (0 == applicationId.length())
			{
				response = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			this.applicationId = applicationId;
			
			response = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		} while (false);
		
		listener.onInitialize(response);
	}

	@Override
	public void purchase(Activity context, String reserve, long transactionId, OnPurchaseListener listener)
	{
		// A zero transaction id or empty item JSON reports PARAMETER_INVALIDATE through
		// IAP.onPurchase, and no Activity is started.
		IAPResult response = null;
		do
		{
			if (0L == transactionId)
			{
				response = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			if (null == reserve || 0 == reserve.length())
			{
				response = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
		} while (false);

		if (null != response)
		{
			IAP.onPurchase(response, null);
		}
		else
		{
			// Starts a new instance of this class, carrying the application id that initialize
			// stored on this object.
			Intent intent = new Intent(context, TMoneyIAP.class);
			intent.putExtra("appid", this.applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("itemInfo", reserve);
			context.startActivity(intent);
		}
	}

	@Override
	public void purchase(Activity context, long transactionId, String itemInfo, OnPurchaseListener listener)
	{
		// This overload always reports NO_SUPPORTED_API.
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener listener)
	{
		// Deletes the given records from local storage, then reports RESPONSE_OK.
		DataManager.removeTransactions(context, items);
		
		listener.onConsumeItems(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK));
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener)
	{
		// Returns every purchase saved by saveTransaction that consumeItems has not yet removed.
		listener.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK),
			DataManager.loadTransactions(context));
	}
}
