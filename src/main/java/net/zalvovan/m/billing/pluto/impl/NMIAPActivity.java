/*
 * Runs one in-app payment inside a web view, between the host app's listener and a remote payment
 * page. initializeIAP certifies the user for the "MS" store, or marks the activity ready at once
 * for other stores. A purchase call validates the request, fills it with device and app details,
 * checks the pay environment, then posts the data to the page. The page calls back through the
 * "NMIAP" JavaScript bridge to ask for device data, dial a number, watch for SMS or close. Results
 * reach the app through the listener, and a saved "flashback" record lets an interrupted phone
 * payment be resumed by package name.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.pluto.helper.DataManager;
import net.zalvovan.m.billing.pluto.helper.DeviceInfo;
import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.LocationInfo;
import net.zalvovan.m.billing.pluto.helper.SmsReceiver;
import net.zalvovan.m.billing.pluto.helper.SmsReceiverListener;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.helper.WvHelper;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener;
import net.zalvovan.m.billing.pluto.listener.OnNMIAPListener;
import net.zalvovan.m.billing.pluto.listener.OnNMIAPSkuListener;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.billing.pluto.refer.NMIAPPurchase;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPSku;

import org.json.JSONException;
import org.json.JSONObject;

public class NMIAPActivity extends Activity {

    private static final String TAG = "MSIAPActivity";
    private static final String VERSION = "1.0.1";

    /**
     * Static, so the context set by initializeIAP or isFlashbackTransaction(Context) is shared by
     * every instance and by the static no-argument check below.
     */
    private static Context mContext = null;

    WvHelper mHelper;
    private PaymentBridge mBridge;
    private HelperListener mHelperListener;
    private SmsReceiverListener mSmsReceiverListener;
    SmsReceiver mReceiver;

    OnNMIAPListener mIAPPurchaseListener;
    OnNMIAPSkuListener mIAPSkuListener;
    private String storeCode;
    String applicationId;

    boolean isMSInit = false;

    String mUserCN = null;
    String mUserID = null;
    boolean mLandscape = false;

    /**
     * Uses whatever context was last stored, so a context must have been set through one of the
     * setters first.
     */
    protected static boolean isFlashbackTransaction() {

        String packageName = DeviceManager.getPackageName(mContext);
        return DataManager.isTransactions(mContext, packageName);
    }

    protected static boolean isFlashbackTransaction(Context ctx) {

        mContext = ctx;

        String packageName = DeviceManager.getPackageName(mContext);
        return DataManager.isTransactions(mContext, packageName);
    }
    
    /**
     * Creates the helper, its listener and the bridge before init, so the bridge can be registered
     * under "NMIAP" for page scripts. Any SMS the receiver accepts is sent to the page as an auth
     * number. The content view is an empty full-screen layout, and the web view is added only when
     * the helper reports it is initialized.
     */
    private void prepareActivty() {
        
        mHelper = new WvHelper(this);
        mHelperListener = new HelperListener();
        mBridge = new PaymentBridge(this);
        mSmsReceiverListener = new SmsReceiverListener() {

            @Override
            public void onReceive(String phoneNumber, String message) {
                deliverMobileAuthNumber(message);
            }
        };
        mReceiver = new SmsReceiver(mSmsReceiverListener);

        mHelper.init(this, mHelperListener, null, null);
        mHelper.enableJavascriptInterface(mBridge, "NMIAP");

        LinearLayout layout = new LinearLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        setContentView(layout);
    }

    long transactionId;
    private String productId;

    private ProtocolInformation purchaseInfo;

    /**
     * Receives the result of the pay-environment check started in purchase(ProtocolInformation).
     * On success it passes the pre-payment, success and back URLs to purchase(String, String,
     * String) as payment, return and back URLs, on the UI thread. On failure it reports the result
     * and closes the activity.
     */
    private NMEnvironment.OnEnvListener mEnvListener = new NMEnvironment.OnEnvListener() {

        @Override
        public void onPayEnvironment(NMIAPResult result, final String prePaymentUrl, final String succUrl,
                final String backUrl) {

            if (result.isSuccess()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        purchase(prePaymentUrl, succUrl, backUrl);
                    }
                });
            } else {

                mIAPPurchaseListener.onPurchase(result, null);
                finish();
            }
        }
    };

    /**
     * Receives the "MS" certification result. On success the account and user numbers are kept for
     * settingsPayInformation, and isMSInit opens the purchase gate. The app is told the result
     * either way, and the activity closes only on failure.
     */
    private NMCertification.OnCertifyListener mCertifyListener = new NMCertification.OnCertifyListener() {

        @Override
        public void onCeritification(NMIAPResult result, String accountNo, String userNo) {

            if (result.isSuccess()) {
                mUserCN = accountNo;
                mUserID = userNo;
                
                isMSInit = true;
            }

            mIAPPurchaseListener.onInitialize(result);

            if (!result.isSuccess())
                finish();

        }
    };

    /**
     * Each deliver method calls a named page callback with a payload built by NMDeviceInfo; any
     * failure is printed and dropped, so the page gets no reply.
     */
    final void deliverMobileDeviceType() {

        try {
            mHelper.execJavaScript("CallBackDeviceType", NMDeviceInfo.mobileDeviceType(NMIAPActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void deliverMobileAuthNumber(String authString) {

        try {

            mHelper.execJavaScript("CallBackMobileSMS", NMDeviceInfo.mobileAuthNumber(authString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void deliverMobilePhoneNumber() {

        try {
            mHelper.execJavaScript("CallBackMobilePhoneNumber", NMDeviceInfo.mobilePhoneNumber(NMIAPActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between a fresh payment and a flashback resume. A resume rebuilds the post data from
     * the record saved by requestPhoneCall and sends it to the back URL.
     */
    final void purchase(String paymentUrl, String returnUrl, String backUrl) {

        mHelper.setUrl(null, returnUrl);

        if (purchaseInfo.isFlashback()) {

            // A missing record for this application ends the purchase with PARAMETER_INVALIDATE.
            String pdata = DataManager.getTransactions(mContext, applicationId);

            if (pdata == null) {
                NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
                mIAPPurchaseListener.onPurchase(resultInfo, null);
                onBackPressed();
            } else {

                JSONObject dataJSON;
                HashMap<String, String> dataMap = new HashMap<String, String>();

                try {

                    dataJSON = new JSONObject(pdata);

                    // Replaces the request's transaction and product ids with the saved ones, so
                    // onPaymentComplete later matches the page's reply against the resumed
                    // transaction.
                    transactionId = dataJSON.getLong("tid");
                    productId = dataJSON.getString("pid");

                    String payInfo = dataJSON.getString("data");

                    dataMap.put("GameTID", Long.toString(transactionId));
                    dataMap.put("ProductNo", productId);
                    dataMap.put("Data", payInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed record ends here without a listener callback or a post.
                    return;
                }

                mHelper.purchaseWithPostData(backUrl, dataMap);

            }

        } else {
            mHelper.purchaseWithPostData(paymentUrl, purchaseInfo.toMapData());
        }

    }

    /**
     * Needs isMSInit from initialization; without it the app gets INITIALIZE_INCOMPLETE and the
     * activity goes back. Orientation is only requested on API 9 and above, where the sensor
     * variants exist.
     */
    private void purchase(ProtocolInformation information) {

        Utility.logIAP(TAG, "purchase");

        settingsPayInformation(information);

        if (!isMSInit) {
            NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.INITIALIZE_INCOMPLETE);
            mIAPPurchaseListener.onPurchase(resultInfo, null);
            onBackPressed();
        } else {
            if (mLandscape) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // Build.Version_Codes.GINGERBREAD(API9)
            } else {
                // 세로화면
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // Build.Version_Codes.GINGERBREAD(API9)
            }

            new NMEnvironment(mContext).checkPayEnvironment(information, mEnvListener);
        }
    }

    /**
     * Records the transaction id, product id and orientation in fields that onPaymentComplete,
     * onResume and the bridge read later. Then adds application, build, device, app-version and
     * state details to the request.
     */
    private void settingsPayInformation(ProtocolInformation payInfo) {

        DeviceInfo device = DeviceManager.getDeviceInfo(NMIAPActivity.this);
        LocationInfo location = new LocationInfo();
        location.getLocation(NMIAPActivity.this);

        transactionId = payInfo.getTransactionId();
        productId = payInfo.getProductId();
        
        mLandscape = payInfo.isLandscape();
        
        applicationId = DeviceManager.getPackageName(mContext);

        payInfo.setApplicationId(applicationId);
        payInfo.setBuildVersion(android.os.Build.VERSION.SDK_INT);
        payInfo.setDevice(device.getModelName());
        payInfo.setAppVersion(Integer.toString(DeviceManager.getPackageVersionCode(mContext)));
        payInfo.setStateCd(location.getStateCode());

        // Locale and language keep the caller's values and fall back to the device values only
        // when empty; both getters must return non-null.
        if (payInfo.getLocale().length() <= 0) {
            payInfo.setLocale(device.getDeviceContry());
        }

        if (payInfo.getLanguage().length() <= 0) {
            payInfo.setLanguage(device.getCultureCode());
        }

        // the MS store also sends the certified user information
        if (payInfo.getStoreCd().equalsIgnoreCase("MS")) {
            payInfo.setAccountSeq(mUserCN);
            payInfo.setUserId(mUserID);
        }
    }

    /**
     * Handles web view events reported by WvHelper.
     */
    private class HelperListener implements WvHelperListener {

        @Override
        public void onInitialize(WvHelperResponse response, String message) {

            Utility.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());

            addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onPaymentError(WvHelperResponse response, String message) {
            Utility.logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage());

            mHelper.dispose();

            NMIAPResult resultInfo;

            // Only an explicit page cancel becomes PURCHASE_CANCELD; every other helper error is
            // reported as MARKET_ERROR.
            if (response == WvHelperResponse.PAYMENT_CANCEL)
                resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PURCHASE_CANCELD);
            else

                resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.MARKET_ERROR);

            // flashback
            DataManager.getTransactions(mContext, applicationId);

            mIAPPurchaseListener.onPurchase(resultInfo, null);
            onBackPressed();
        }

        @Override
        public void onPaymentFinish(WvHelperResponse response, String message) {

            Utility.logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage());

        }

        /**
         * Decodes the page's success message, checks it against the current transaction and
         * reports the purchase. Any decode or parse failure is reported as EXCEPTION_OCCURE, and
         * the activity then goes back.
         */
        @Override
        public void onPaymentComplete(WvHelperResponse response, String message) {

            Utility.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());

            mHelper.dispose();

            // flashback
            DataManager.getTransactions(mContext, applicationId);

            String decodedMsg = "";
            String encodingMsg;

            // the encoded payload follows the first '='
            int splitIndex = message.indexOf('=');
            encodingMsg = message.substring(splitIndex + 1, message.length());

            Utility.logIAP(TAG, "Payment encoding : " + encodingMsg);

            try {
                decodedMsg = URLDecoder.decode(encodingMsg, "utf-8");
            } catch (Exception e) {
                NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
                mIAPPurchaseListener.onPurchase(resultInfo, null);
                onBackPressed();
                return;
            }

            NMIAPResult resultInfo;
            NMIAPPurchase purchaseInfo = null;

            // parse the decoded payload
            try {

                String encodingStringData = decodedMsg;
                JSONObject encodingJSON = new JSONObject(encodingStringData);

                // A missing transactionId gives an empty string, and the NumberFormatException
                // falls into the catch below.
                long transactionId = Long.parseLong(encodingJSON.optString("transactionId"));

                String productId = encodingJSON.optString("productId");

                // The payment is accepted only when both ids match the fields set in
                // settingsPayInformation or by a flashback resume; the product match ignores case.
                if (NMIAPActivity.this.transactionId != transactionId
                        || !NMIAPActivity.this.productId.equalsIgnoreCase(productId)) {

                    resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
                    mIAPPurchaseListener.onPurchase(resultInfo, null);
                    onBackPressed();
                    return;
                }

                // optDouble gives NaN when amount is absent, and the purchase is still built.
                double price = encodingJSON.optDouble("amount");

                String marketTID = encodingJSON.optString("transactionIdOnMarket");
                String signature = encodingJSON.optString("signature");

                purchaseInfo = new NMIAPPurchase(NMIAPActivity.this.transactionId, NMIAPActivity.this.productId,
                        price, marketTID, signature);
                resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);

                // The page's display message replaces the raw callback text as the toast shown
                // after success.
                message = encodingJSON.optString("displaymsg");

            } catch (Exception e) {

                resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
                mIAPPurchaseListener.onPurchase(resultInfo, null);
                onBackPressed();

                message = "";
                purchaseInfo = null;
                return;
            }

            mIAPPurchaseListener.onPurchase(resultInfo, purchaseInfo);
            Utility.showToast(NMIAPActivity.this, message);
            onBackPressed();
        }

    }

    private String marketTid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utility.logIAP(TAG, "MSIAPActivity onCreate");
        super.onCreate(savedInstanceState);

        if (mContext != null)
            mContext = NMIAPActivity.this;

        prepareActivty();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {

        // A back press counts as a user cancel. The web view is disposed and PURCHASE_CANCELD is
        // reported before the default handling runs for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utility.logIAP(TAG, "Back Key Event");
            mHelper.dispose();

            // flashback
            DataManager.getTransactions(mContext, applicationId);

            NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PURCHASE_CANCELD);
            mIAPPurchaseListener.onPurchase(resultInfo, null);
        }
        return super.onKeyDown(keyCode, e);
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Requests the sensor orientation that matches mLandscape, but compares the current request
     * with the plain landscape or portrait constant. So on API 9 and above the sensor request is
     * made again on each resume, and below API 9 nothing is requested.
     */
    @Override
    protected void onResume() {

        if ((mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ){
                
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // Build.Version_Codes.GINGERBREAD(API9)

        } else if ((!mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); // Build.Version_Codes.GINGERBREAD(API9)
        }

        super.onResume();
    }

    /**
     * Methods called by page scripts through the "NMIAP" name. Each posts its work to the Handler,
     * which is made on the thread that builds the bridge in onCreate, so the work runs there and
     * not on the web view's script thread.
     */
    public class PaymentBridge {
        private final Handler handler = new Handler();
        /**
         * Holds the activity passed in at construction; inside the bridge this field is used
         * instead of the activity's static context.
         */
        Context mContext;

        PaymentBridge(Context context) {
            mContext = context;
        }

        /**
         * 결제창을 닫는다.
         * 
         * @param status 결과값
         */
        @JavascriptInterface
        public void closePaymentBrowser(final String status, final String message) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    Utility.logIAP(TAG, "closePaymentBrowser : " + status + " | " + message);

                    NMIAPResult resultInfo;

                    try {

                        // The page's status string becomes a numeric result code with the page's
                        // message; a non-numeric status becomes MARKET_ERROR. The activity
                        // finishes afterwards either way.
                        resultInfo = new NMIAPResult(Integer.parseInt(status), message);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.MARKET_ERROR);
                    }

                    // flashback
                    DataManager.getTransactions(mContext, applicationId);

                    mIAPPurchaseListener.onPurchase(resultInfo, null);

                    NMIAPActivity.this.finish();

                }
            });
        }

        /**
         * 결제 브라우저를 연다.
         * 
         * @param url 열 주소
         */
        @JavascriptInterface
        public void openPaymentBrowser(final String url) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    Utility.logIAP(TAG, "openPaymentBrowser : " + url);

                    // Opens the given URL in NMNoticeActivity with this payment's orientation;
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                    // another.
                    Intent intent = new Intent(mContext, NMNoticeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("url", url);
                    intent.putExtra("landscape", mLandscape);
                    startActivity(intent);
                }
            });
        }
        
        /**
         * 로딩 메시지를 바꾼다.
         * 
         * @param message 표시할 메시지
         */
        @JavascriptInterface
        public void requestChangeLoadingMsg(final String message) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    Utility.logIAP(TAG, "requestChangeLoadingMsg : " + message);

                    mHelper.changeLodingDisplayMsg(message);

                }
            });
        }

        /**
         * 휴대폰 번호 전달
         */
        @JavascriptInterface
        public void requestPhoneNumber() {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    Utility.logIAP(TAG, "requestPhoneNumber");

                    deliverMobilePhoneNumber();
                }
            });
        }

        /**
         * 소액 결제 입력
         */
        @JavascriptInterface
        public void requestPhoneCall(final String tele, final String pid, final String pData, final String minute) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Saves the flashback record first, keyed by application id with the current
                    // transaction id, so a later launch can resume even if the dialer is never
                    // shown. minute must parse as an int, because that parse sits outside the try.
                    Utility.logIAP(TAG, "requestPhoneCall : " + tele + "|" + transactionId + "|" + pid + "|" + pData + "|" + minute);

                    // flashback data save
                    DataManager.saveTransaction(mContext, applicationId, transactionId, pid, pData,
                            Integer.parseInt(minute));

                    try {

                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tele));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        /**
         * 문자 결제시 사용
         */
        @JavascriptInterface
        public void requestSMS(final String srcAddr) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    Utility.logIAP(TAG, "requestSMS : " + srcAddr);

                    // Adds the sender to the receiver's watch list; a matching SMS reaches the
                    // page through CallBackMobileSMS via the listener set up in prepareActivty.
                    if (mReceiver != null) {
                        mReceiver.addCatchSender(srcAddr);
                    }
                }
            });

        }

        @JavascriptInterface
        public void requestDeviceType() {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    Utility.logIAP(TAG, "requestDeviceType");

                    deliverMobileDeviceType();
                }
            });
        }
    }

    /**
     * Stores the store code that every later purchase must match. "MS" starts certification, and
     * the app hears the result through mCertifyListener later. Any other code marks the activity
     * ready and reports RESPONSE_OK at once. It always returns true, even before certification
     * finishes.
     */
    protected boolean initializeIAP(Context ctx, String storeCd, OnNMIAPListener listener, boolean debuggable) {

        mContext = ctx;

        isMSInit = false;

        mIAPPurchaseListener = listener;
        
        // A null or empty code defaults to "MS", so the next null check always passes.
        if(storeCd == null || storeCd.length() <= 0)
        	storeCd = "MS";
        
        storeCode = storeCd;
        
        Utility.setDebuggable(debuggable);

        if (storeCd != null && storeCd.equalsIgnoreCase("MS")) {

            NMCertification certification = new NMCertification(this);
            certification.checkAccountCertification(mCertifyListener);

        } else {

            NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
            isMSInit = true;
            mIAPPurchaseListener.onInitialize(resultInfo);
        }

        return true;
    }

    /**
     * Builds the request from the command JSON, and a parse failure ends with
     * PARAMETER_INVALIDATE.
     */
    protected void purchase(long payTransactionId, String command) {

        try {

            purchaseInfo = new ProtocolInformation(payTransactionId, command);

        } catch (JSONException e) {

        	NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
            mIAPPurchaseListener.onPurchase(resultInfo, null);
            onBackPressed();

            return;
        }

        // payment exception
        if (!purchaseInfo.isFlashback() && payTransactionId == 0) {

            NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
            mIAPPurchaseListener.onPurchase(resultInfo, null);
            onBackPressed();

        } else {

            // An empty store code defaults to "MS" before comparison. Example: after initializeIAP
            // with null, stored "MS" accepts "ms" but rejects "XY".
            if (purchaseInfo.getStoreCd() == null || purchaseInfo.getStoreCd().length() <= 0)
                purchaseInfo.setStoreCd("MS");

            // store code difference
            if (purchaseInfo.getStoreCd() != null && purchaseInfo.getStoreCd().length() > 0
                    && !purchaseInfo.getStoreCd().equalsIgnoreCase(storeCode)) {
            	
                NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
                mIAPPurchaseListener.onPurchase(resultInfo, null);
                onBackPressed();

                return;
            }

            purchase(purchaseInfo);
        }

    }

    /**
     * Same checks as the command overload, for a request the caller built; the given transaction
     * id is written into the request before it is used.
     */
    protected void purchase(long payTransactionId, ProtocolInformation pInfo) {

        // payment exception
        if (!pInfo.isFlashback() && payTransactionId == 0) {

            NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
            mIAPPurchaseListener.onPurchase(resultInfo, null);
            onBackPressed();
        } else {

            if (pInfo.getStoreCd() == null || pInfo.getStoreCd().length() <= 0)
                pInfo.setStoreCd("MS");

            // store code difference
            if (pInfo.getStoreCd() != null && pInfo.getStoreCd().length() > 0
                    && !pInfo.getStoreCd().equalsIgnoreCase(storeCode)) {
            	
                NMIAPResult resultInfo = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
                mIAPPurchaseListener.onPurchase(resultInfo, null);
                onBackPressed();

                return;
            }

            purchaseInfo = pInfo;
            purchaseInfo.setTransactionId(payTransactionId);
            purchase(purchaseInfo);
        }
    }
    
    /**
     * Passes the SKU query result straight to the app's listener, then closes the activity.
     */
    private NMSkuManager.OnSkuListener mSkuListener = new NMSkuManager.OnSkuListener() {
        
        @Override
        public void onSkuList(NMIAPResult result, List<NMIAPSku> skuList) {
            
            mIAPSkuListener.onSkuList(result, skuList);
            finish();
        }
    };
    
    /**
     * Takes the application id from the given context, not the static one, and passes the date
     * range and paging values to NMSkuManager unchanged.
     */
    protected void querySkuList(Context context, String startDate, String endDate, int position, int count, OnNMIAPSkuListener listener) {
        mIAPSkuListener = listener;
        applicationId = DeviceManager.getPackageName(context);
        
        NMSkuManager skuManager = new NMSkuManager(NMIAPActivity.this);
        skuManager.requestSkuList(applicationId, startDate, endDate, position, count, mSkuListener);
    }
}
