/*
 * Runs a T store in-app payment as an Android Activity, and also serves as the IIAP entry point
 * that starts that Activity. A caller first runs initialize to keep the application id. purchase
 * then packs that id, the transaction id and the product id into Intent extras and starts a new
 * TStoreIAP. Its onCreate reads them back through checkingIntentData, and purchase() creates the
 * IapPlugin, sends the payment request and closes the screen. Payment outcomes go to the static
 * IAP.onPurchase. Successful purchases are stored through DataManager until consumeItems removes
 * them and sends an item-use command built from their item ids.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.a_2;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.kr.tstore.CommandBuilder;
import net.zalvovan.m.billing.raven.impl.kr.tstore.ConverterFactory;
import net.zalvovan.m.billing.raven.impl.kr.tstore.ParamsBuilder;
import net.zalvovan.m.billing.raven.impl.kr.tstore.Response;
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

public class TStoreIAP extends Activity implements IIAP {

	private static final String TAG = "TStoreIAP";

	/**
	 * Turns the application id and the split product ids into the item-use command string sent by
	 * requestCommandConsumeItems.
	 */
	private CommandBuilder commandBuilder = new CommandBuilder();
	/**
	 * Replaced at the start of purchase() and consumeItems(). Requests are sent on it only between
	 * its creation there and the a() call that ends each of those methods.
	 */
	private IapPlugin mPlugin;
	/**
	 * Request id taken from the bundle that sendPaymentRequest returns; a non-empty value is what
	 * requestPayment counts as an accepted request.
	 */
	private String mRequestId;

	/**
	 * On the Activity started by purchase(...), all three fields are filled by checkingIntentData
	 * from the Intent extras. On the IIAP instance, applicationId is set by initialize and then
	 * copied into those extras.
	 */
	String applicationId;
	long transactionId;
	String itemId;


	/**
	 * Used to check data from intent
	 *
	 * @param extras
	 * @return true : success, false : fail
	 */
	private boolean checkingIntentData(Bundle extras) {

		// Stays false unless all three checks pass; only the first failing check is logged.
		boolean ret = false;

		// get applicationId, transactionId, itemId
		applicationId = extras.getString("appid");
		// Bundle.getLong returns 0 for an absent key, which is why 0 is treated as a missing
		// transaction id below.
		transactionId = extras.getLong("transactionId");
		itemId = extras.getString("pid");

		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		}
		else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		}
		else if (itemId == null || itemId.length() == 0) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		}
		else {
			ret = true;
		}


		return ret;
	}

	/**
	 * Used to create and return item use command request string to TStoreAPi
	 *
	 * @param productId comma separated product ids
	 */
	private String makeRequestCommandItemUse(String productId) {
		String values[] = null;
		final int nProductIdLen = productId.length();

		// An empty string leaves values null, so commandBuilder receives null instead of an empty
		// array.
		if (nProductIdLen > 0) {
			// The pattern splits on runs of commas, so "gem01,,gem02" gives {"gem01", "gem02"}.
			// Trailing empty pieces are dropped, but a leading comma still yields an empty first
			// element.
			final Pattern pattern = Pattern.compile("[,]+");
			values = pattern.split(productId);
		}
		return commandBuilder.itemUse(applicationId, values);
	}

	/**
	 * Used to create and return payment request string to TStoreAPi
	 */
	private String makeRequestPayment() {
		ParamsBuilder builder = new ParamsBuilder();
		// The app id is trimmed and upper-cased with the default locale, so " abc1 " is sent as
		// "ABC1".
		builder.put("appid", applicationId.trim().toUpperCase(Locale.getDefault()));

		builder.put("product_id", itemId.toString().trim());
		builder.put("product_name", "");
		// The numeric transaction id is sent as text, e.g. 1024 becomes "1024".
		builder.put("tid", ""+transactionId);
		builder.put("bpinfo", "");

		return builder.build();
	}

	/**
	 * Used to send payment request to TStoreAPi.
	 */
	private void purchase() {

		// Declate SDK for Tstore IAP
		mPlugin = IapPlugin.a(this, (IAP.getDebuggable() ? "development" : "release"));

		// The boolean result is not checked here, because requestPayment has already reported any
		// send failure through IAP.onPurchase.
		requestPayment();

		// Destory SDK for Tstore IAP
		mPlugin.a();

		// Closes the screen once the request is sent; the outcome still arrives later through the
		// callback given to sendPaymentRequest.
		onBackPressed();
	}

	/**
	 * Used to send items consume request to TStoreApi
	 *
	 * @param requestCommand
	 * @param listener
	 * @return true : Success to send request
	 */
	private boolean requestCommandConsumeItems(final String requestCommand, final OnConsumeItemsListener listener) {

		boolean ret = false;

		Bundle bundle = mPlugin.sendCommandRequest(requestCommand, new IapPlugin.a_2() {

			public void onResponse(a_2 iapResponse) {
				// A response is parsed only when it is non-null and its a() value is non-zero;
				// anything else is reported as MARKET_ERROR with "Unusual error".
				if (iapResponse != null && iapResponse.a() != 0) {
					Response response = ConverterFactory.getConverter().fromJson(iapResponse.b());
					// "0000" is the result code the payment path also treats as success.
					if (response.result.code.equals("0000")) {
						IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK.getResponse(), response.result.message);
						listener.onConsumeItems(result);
					}
					else {
						IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK.getResponse(), response.result.message);
						listener.onConsumeItems(result);
					}
				}
				else {
					int responseCode = IAPResponse.MARKET_ERROR.getResponse();
					IAPResult result = new IAPResult(responseCode, "Unusual error");
					listener.onConsumeItems(result);
				}
			}

			// The message joins the three parts with " : ", e.g. requestId "r1", code "E9", text
			// "fail" gives "r1 : E9 : fail".
			public void onError(String requestId, String errorCode, String errorMessage) {
				int responseCode = IAPResponse.MARKET_ERROR.getResponse();
				StringBuffer messageBuf = new StringBuffer();
				messageBuf.append(requestId).append(" : ");
				messageBuf.append(errorCode).append(" : ");
				messageBuf.append(errorMessage);
				IAPResult result = new IAPResult(responseCode, messageBuf.toString());
				listener.onConsumeItems(result);
			}
		});

		// A missing bundle or an empty "req.id" means the command was not accepted. The listener
		// then hears "request failure" at once, instead of from the callback.
		if (bundle != null) {
			final String requestId = bundle.getString("req.id");
			if (requestId != null && requestId.length() != 0) {
				ret = true;
			}
			else {
				int responseCode = IAPResponse.MARKET_ERROR.getResponse();
				listener.onConsumeItems( new IAPResult(responseCode, "request failure") );
			}
		}
		else {
			int responseCode = IAPResponse.MARKET_ERROR.getResponse();
			listener.onConsumeItems(new IAPResult(responseCode, "request failure"));
		}
		// consumeItems ignores this value; the listener has already been told of any failure.
		return ret;
	}

	/**
	 * Used to send payment request to TStoreApi
	 *
	 * @return true : Success to send request
	 */
	private boolean requestPayment() {

		boolean ret = false;

		// create payment request string
		String requestPayment = makeRequestPayment();

		Bundle bundle = mPlugin.sendPaymentRequest(requestPayment, new IapPlugin.a_2() {

			public void onResponse(a_2 iapResponse) {

				// Only a non-null response whose a() value is positive is parsed; an absent or
				// empty one is reported as MARKET_ERROR with "Unusual error".
				if (iapResponse != null && iapResponse.a() > 0) {

					Response response = ConverterFactory.getConverter().fromJson(iapResponse.b());

					// The JSON converter may yield null for data it cannot read, which is reported
					// as a MARKET_ERROR instead of a purchase.
					if (response == null) {
						// Invalid response
						int responseCode = IAPResponse.MARKET_ERROR.getResponse();
						IAP.onPurchase(new IAPResult(responseCode, "onResponse() invalid response data"), null);
					}
					else {
						if (response.result.code.equals("0000")) {
							IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
							// The purchase keeps the store type, app id, transaction id and item
							// id from the Intent, plus txid, product and receipt from the store
							// response.
							PurchaseImpl purchase = new PurchaseImpl( getStoreType().getType(), applicationId, transactionId, itemId, String.valueOf(response.result.txid), response.result.product.toString(), response.result.receipt );

							// save purchase to a persistent storage
							saveTransaction(purchase);

							// Reported only after saveTransaction, so a listener that calls
							// getRemainTransactions already finds this purchase.
							IAP.onPurchase(result, purchase);
						}
						else {
							// Not equal result code 0000, response fail.
							int responseCode = IAPResponse.MARKET_ERROR.getResponse();
							IAP.onPurchase(new IAPResult(responseCode, response.result.message), null);
						}
					}
				}
				else {
					// no response or empty response
					int responseCode = IAPResponse.MARKET_ERROR.getResponse();
					IAP.onPurchase(new IAPResult(responseCode, "Unusual error"), null);
				}
			}

			public void onError(String requestId, String errorCode, String errorMessage) {
				int responseCode = IAPResponse.MARKET_ERROR.getResponse();
				StringBuffer messageBuf = new StringBuffer();
				messageBuf.append(requestId).append(" : ");
				messageBuf.append(errorCode).append(" : ");
				messageBuf.append(errorMessage);
				IAPResult result = new IAPResult(responseCode, messageBuf.toString());
				IAP.onPurchase(result, null);
			}
		});

		if (bundle != null) {
			// Kept in the field as well as tested, so the last accepted payment request id stays
			// on this Activity.
			mRequestId = bundle.getString("req.id");
			if (mRequestId != null && mRequestId.length() != 0) {
				ret = true;
			}
			else {
				int responseCode = IAPResponse.MARKET_ERROR.getResponse();
				IAP.onPurchase(new IAPResult(responseCode, "request failure"), null);
			}
		}
		else {
			int responseCode = IAPResponse.MARKET_ERROR.getResponse();
			IAP.onPurchase(new IAPResult(responseCode, "request failure"), null);
		}
		return ret;
	}

	/**
	 * save a purchased item to a persistent storage
	 */
	final void saveTransaction(Purchase purchase){
		// Stored under the application context; getRemainTransactions reads these records back and
		// consumeItems removes them.
		DataManager.saveTransaction(getApplicationContext(), purchase);
	}

	// ===========================================
	// IIAP Interface Implementation

	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {

		// A null or empty list produces NO_DATA without creating the plugin or touching storage.
		if (purchases == null || purchases.size() <= 0) {
			listener.onConsumeItems(new IAPResult(IAPResponse.NO_DATA));
		}
		else {
			// remove purchase item from persistent storage.
			DataManager.removeTransactions(context, purchases);

			// Declate SDK for Tstore IAP
			mPlugin = IapPlugin.a(context, (IAP.getDebuggable() ? "development" : "release"));

			// Builds a comma-separated list of item ids, e.g. items "a", "b", "c" give "a,b,c",
			// which makeRequestCommandItemUse splits back into an array.
			StringBuffer buf = new StringBuffer();

			// consume items
			for (int i = 0; i < purchases.size(); ++i) {
				Purchase purchase = purchases.get(i);

				String itemId = purchase.getItemId();
				if (0 == i) {
					buf.append(itemId);
				}
				else {
					buf.append(",").append(itemId);
				}
			}

			String requestCommand = makeRequestCommandItemUse( buf.toString() );
			// Its result is not used; success and failure both reach the listener from inside
			// requestCommandConsumeItems. The local records were already removed above, before the
			// command was sent.
			requestCommandConsumeItems(requestCommand, listener);

			// Destory SDK for Tstore IAP
			mPlugin.a();
		}
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// Always reports RESPONSE_OK, with whatever purchases DataManager currently holds.
		listener.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), DataManager.loadTransactions(context));
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.TStore;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {

        // A null or empty application id yields PARAMETER_INVALIDATE, and the previous
        // applicationId is left unchanged.
        IAPResult result = null;

        // validation
        if (applicationId == null)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (applicationId.length() == 0)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        if (result != null) {
            listener.onInitialize(result);
            return;
        }

        // Only this instance keeps the id. purchase(...) copies it into the Intent, so initialize
        // must run on the same object before purchase.
        this.applicationId = applicationId;

        result = new IAPResult(IAPResponse.RESPONSE_OK);

        listener.onInitialize(result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		IAP.logIAP(TAG, "TStoreIAP onCreate");

		super.onCreate(savedInstanceState);

		// get intent from init Activity
		Bundle extras = this.getIntent().getExtras();
		// When started without extras, there is nothing to validate, so the purchase fails as
		// PARAMETER_INVALIDATE and the screen closes.
		if (extras != null) {
			// check intent data
			boolean isCorrect = checkingIntentData(extras);
			if (isCorrect) {
				// start purchase
				purchase();
			}
			else {
				// One of appid, transactionId or pid was missing or empty; the failure is reported
				// and the Activity closes without creating the plugin.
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
	public void purchase(Activity activity, long transactionId, String productEngCode, OnPurchaseListener listener) {

        // A zero transaction id or a null or empty product code stops here with
        // PARAMETER_INVALIDATE.
        IAPResult result = null;

        // validation
        if (0 == transactionId)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (productEngCode == null)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (productEngCode.length() == 0)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        if (result != null) {
            // Results, including this one, go to the static IAP.onPurchase and not to the listener
            // argument.
            IAP.onPurchase(result, null);
            return;
        }

        // A new TStoreIAP instance handles the payment; this instance only forwards the values
        // through extras.
        Intent intent = new Intent(activity, TStoreIAP.class);

        // The extra keys must match those read in checkingIntentData: "appid", "transactionId" and
        // "pid".
        intent.putExtra("appid", this.applicationId);	// applicationId
        intent.putExtra("transactionId", transactionId);					// transactionId
        intent.putExtra("pid", productEngCode);				// productEngCode

        activity.startActivity(intent);

	}

	@Override
	public void purchase(Activity activity, String productJson, long transactionId, OnPurchaseListener listener) {

        ItemInfomation item = null;
        try {
            item = new ItemInfomation(productJson);
        }
        catch (JSONException e) {
            // If the product JSON cannot be parsed, the method returns without reporting any
            // result.
            e.printStackTrace();
            return;
        }

        // The product id from the parsed JSON plays the role of productEngCode in the other
        // purchase overload.
        String productEngCode = item.getProductId();

        IAPResult result = null;

        if (0 == transactionId)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (productEngCode == null || productEngCode.length() == 0)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        if (result != null) {
            IAP.onPurchase(result, null);
            return;
        }

        Intent intent = new Intent(activity, TStoreIAP.class);

        intent.putExtra("appid", this.applicationId);	// applicationId
        intent.putExtra("transactionId", transactionId);					// transactionId
        intent.putExtra("pid", productEngCode);				// productEngCode

        activity.startActivity(intent);

	}

}
