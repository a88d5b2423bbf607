/*
 * Runs a payment flow inside a WebView. The caller first sets an application id with
 * initializeIAP, then calls purchase, which posts order data to the main payment page or, for a
 * flashback purchase, to the auto-transfer page. The environment's base URL comes from manifest
 * meta-data. The page calls back through PaymentBridge (SMS sender capture, phone calls, device
 * type, phone number, closing, opening a notice screen), and WvHelper reports progress through
 * HelperListener. A transaction record saved by DataManager before a phone call lets a later
 * flashback purchase resume that transaction. Each result reaches the caller through the
 * OnNMIAPListener stored by purchase.
 */
package net.zalvovan.m.billing.neptune.impl;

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

import net.zalvovan.m.billing.neptune.helper.DataManager;
import net.zalvovan.m.billing.neptune.helper.DeviceManager;
import net.zalvovan.m.billing.neptune.helper.SmsReceiver;
import net.zalvovan.m.billing.neptune.helper.SmsReceiverListener;
import net.zalvovan.m.billing.neptune.helper.Utility;
import net.zalvovan.m.billing.neptune.helper.WvHelper;
import net.zalvovan.m.billing.neptune.helper.WvHelperListener;
import net.zalvovan.m.billing.neptune.listener.OnNMIAPListener;
import net.zalvovan.m.billing.neptune.protocol.ProtocolInformation;
import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NMIAPActivity extends Activity {

    private static final String TAG = "NMIAPActivity";
    /**
     * Returned unchanged by getVersion.
     */
    private static final String VERSION = "1.0.2";

    //alpha
    private static final String ZONE_ALP = "https://payment-alpha.example";

    //development
    private static final String ZONE_DEV = "https://payment-dev.example";

    //release
    private static final String ZONE_REL = "https://payment.example";

    /**
     * Path of the payment page for a normal purchase, appended to the chosen environment's base
     * URL.
     */
    private static final String URL_MAIN = "/Service/Payment/Main.aspx";
    /**
     * Path of the page that receives a stored flashback transaction instead of a new order.
     */
    private static final String URL_FBAK = "/Service/Payment/AutoTransferPayment.aspx";
    /**
     * Path handed to WvHelper.init as the success URL, so it must be built before prepareActivty
     * runs.
     */
    private static final String URL_SUCC = "/Service/Payment/Success.aspx";

    //Portrait 지원
    boolean mLandscape = false;

    /**
     * WebView wrapper that loads the payment pages and runs JavaScript callbacks; it is also added
     * as a view once it reports initialization.
     */
    WvHelper mHelper;
    private HelperListener mHelperListener;
    private PaymentBridge mBridge;
    private SmsReceiverListener mSmsReceiverListener;
    /**
     * Receives SMS and forwards each message through mSmsReceiverListener to
     * deliverMobileAuthNumber, but only for senders registered by requestSMS.
     */
    SmsReceiver mReceiver;

    String applicationId;
    /**
     * Set only by the public purchase overloads after their argument checks pass, and used by
     * every later callback to report the outcome.
     */
    OnNMIAPListener mPurchaseListener;

    private String mUrlMain;
    private String mUrlFBack;
    private String mUrlSuccess;
    /**
     * Set from the protocol in purchase, or overwritten by the stored tid on a flashback. It is
     * saved by requestPhoneCall and compared against the completion message in onPaymentComplete.
     */
    long transactionId;
    private String productId;
    private String marketTid;

    /**
     * Static context shared by the static flashback checks and the DataManager calls; the bridge's
     * own mContext field shadows it inside PaymentBridge.
     */
    private static Context mContext = null;


    public static String getVersion()
    {
        return VERSION;
    }


    /**
     * Relies on the static context stored earlier, normally by the two-argument overload below;
     * until then it passes whatever mContext currently holds.
     */
    protected static boolean isFlashbackTransaction(String applicationId)
    {
        return DataManager.isTransactions(mContext, applicationId);
    }

    /**
     * Stores the given context statically so that the one-argument overload and later DataManager
     * calls can use it, then reports whether a saved transaction exists for the application id.
     */
    protected static boolean isFlashbackTransaction(Context context, String applicationId)
    {
        mContext = context;
        return DataManager.isTransactions(context, applicationId);
    }


    /**
     * Builds the WebView helper, the JavaScript bridge exposed to pages as "NMIAP" and the SMS
     * receiver, then shows an empty full-size layout. The WebView itself is added only later, in
     * onInitialize.
     */
    private void prepareActivty()
    {
        mHelper = new WvHelper(this);
        mHelperListener = new HelperListener();
        mBridge = new PaymentBridge(this);

        mSmsReceiverListener = new SmsReceiverListener()
        {
            @Override
            public void onReceivedSms(String message, String addr)
            {
                deliverMobileAuthNumber(message);
            }
        };

        mReceiver = new SmsReceiver(mSmsReceiverListener);

        //set the WebView
        mHelper.init(this, mHelperListener, null, mUrlSuccess);
        mHelper.enableJavascriptInterface(mBridge, "NMIAP");

        //View의 경우 Activity 화면과 같은 Size로 생성
        LinearLayout v = new LinearLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);


        this.setContentView(v);
    }

    /**
     * Picks the base URL from the "net.zalvovan.m.billing.neptune.env" meta-data. Only the exact,
     * case-sensitive values "dev" and "alpha" switch away from release; a missing or other value
     * keeps release. For example, "dev" gives ZONE_DEV + "/Service/Payment/Main.aspx".
     */
    private void setEnvironment()
    {
        String environment = ZONE_REL;

        String env = Utility.getMetaData(this, "net.zalvovan.m.billing.neptune.env");
        if (env != null && env.length() > 0 && env.equals("dev"))
        {
            environment = ZONE_DEV;
        }else if(env != null && env.length() > 0 && env.equals("alpha"))
        {
            environment = ZONE_ALP;
        }

        mUrlMain = environment + URL_MAIN;
        mUrlFBack = environment + URL_FBAK;
        mUrlSuccess = environment + URL_SUCC;
    }

    /**
     * Returns false and leaves applicationId untouched for a null or empty id; otherwise it stores
     * the id and sets the debug logging flag.
     */
    protected boolean initializeIAP(String applicationId, boolean isLog)
    {

        boolean retValue = true;

        if( applicationId == null || applicationId.length() == 0)
        {
            retValue = false;
        }
        else
        {
            this.applicationId = applicationId;

            Utility.setDebuggable(isLog);
        }

        return retValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Utility.logIAP(TAG, "NMIAPActivity onCreate");
        super.onCreate(savedInstanceState);

        if(mContext != null) {
            mContext = this;
        }

        // setEnvironment must come first because prepareActivty passes mUrlSuccess to the helper.
        setEnvironment();
        prepareActivty();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is treated as a user cancel: the caller gets PURCHASE_CANCELD, and the
        // activity then closes through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            Utility.logIAP(TAG, "Back Key Event");

            //FlashBack 처리
            DataManager.getTransactions(mContext, applicationId);

            NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PURCHASE_CANCELD);
            mPurchaseListener.onPurchase(result, null);

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Reapplies the orientation on each resume. The requested value is the sensor variant,
        // which never equals the plain LANDSCAPE or PORTRAIT constant compared here, so once set
        // the request is issued again on every resume.
        if( mLandscape ){
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }else{
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
        super.onResume();
    }


    /**
     * Builds the protocol from the game transaction id and product id. A build failure, or a zero
     * id on a non-flashback protocol, reports PARAMETER_INVALIDATE and closes the activity. For
     * example, id 0 with a non-flashback protocol is rejected, while id 42 proceeds.
     */
    protected void purchase(long gameTransactionID, String productId, OnNMIAPListener listener)
    {

        ProtocolInformation protocol = null;
        try
        {
            protocol = new ProtocolInformation(gameTransactionID, productId);
        } catch (JSONException e)
        {
            listener.onPurchase(new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE), null);

            onBackPressed();
            return;
        }

        if( protocol.isFlashback() || gameTransactionID != 0)
        {
            mPurchaseListener = listener;
            purchase(protocol);
        }else{
            listener.onPurchase(new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE), null);

            onBackPressed();
        }


    }

    /**
     * Same check as the other overload, but it uses a prebuilt protocol and overwrites its
     * transaction id with gameTransactionID before continuing.
     */
    protected void purchase(long gameTransactionID, ProtocolInformation protocol, OnNMIAPListener listener)
    {
        if( protocol.isFlashback() || gameTransactionID != 0)
        {
            protocol.setTransactionId(gameTransactionID);

            mPurchaseListener = listener;
            purchase(protocol);
        }else{
            listener.onPurchase(new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE), null);
            onBackPressed();
        }
    }

    /**
     * Fills in the application id and SDK level, records the ids and orientation on the activity,
     * then posts either the protocol's map to the main page or the stored flashback record to the
     * fallback page.
     */
    private void purchase(ProtocolInformation protocol)
    {
        Utility.logIAP(TAG, "purchase");

        protocol.setApplicationId(applicationId);
        transactionId = protocol.getTransactionId();
        productId = protocol.getProductId();

        mLandscape = protocol.isLandscape();

        protocol.setBuildVersion(Build.VERSION.SDK_INT);

        if( mLandscape ){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }


        //Flashback Process
        if( protocol.isFlashback() ) {

            // A flashback purchase needs a saved record (JSON with tid, pid and data, as written
            // by requestPhoneCall); without one the caller gets PARAMETER_INVALIDATE.
            String flashback_msg = DataManager.getTransactions(mContext, applicationId);

            if(flashback_msg == null)
            {
                NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
                mPurchaseListener.onPurchase(result, null);

                onBackPressed();
            }
            else
            {
                HashMap<String, String> postData = new HashMap<String, String>();
                try
                {
                    JSONObject flashback_msgJson = new JSONObject(flashback_msg);

                    // The stored tid and pid replace the protocol's values, so the completion
                    // check in onPaymentComplete compares against the resumed transaction.
                    transactionId = flashback_msgJson.getLong("tid");
                    productId = flashback_msgJson.getString("pid");
                    String transactionData = flashback_msgJson.getString("data");

                    postData.put("GameTID", Long.toString(transactionId));
                    postData.put("ItemNumber", productId);
                    postData.put("Data", transactionData);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A stored record that is not valid JSON ends the method here, with nothing
                    // posted and no listener call.
                    return;
                }

                mHelper.purchaseWithPostData(mUrlFBack, postData);
            }

        }
        else
        {
            mHelper.purchaseWithPostData(mUrlMain, protocol.toMapData());
        }
    }

    /**
     * Payment의 진행에 따른 Result를 전달받은 리스너
     */
    private class HelperListener implements WvHelperListener
    {

        /**
         * Called by WvHelper once the WebView is ready; only then is it placed over the empty
         * layout set in prepareActivty.
         */
        @Override
        public void onInitialize(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());

            addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }

        @Override
        public void onPaymentFinish(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage());
        }

        /**
         * callback
         */
        @Override
        public void onPaymentComplete(WvHelperResponse response, String completeMsg)
        {
            // The helper is disposed first, since the flow ends here on every path.
            Utility.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());

            mHelper.dispose();

            //FlashBack 처리
            DataManager.getTransactions(mContext, applicationId);


            NMIAPResult result = null;
            NMIAPPurchase purchase = null;
            String dispMessage = "";
            String decodedMsg = "";

            //Take the value after the first '='
            int startPosition = completeMsg.indexOf('=');
            String encoding = completeMsg.substring(startPosition + 1, completeMsg.length());

            Utility.logIAP(TAG, "Payment encoding : " + encoding);

            try {
                decodedMsg = URLDecoder.decode(encoding, "utf-8");

            } catch (Exception e) {
                NMIAPResult decodeResult = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
                mPurchaseListener.onPurchase(decodeResult, null);

                NMIAPActivity.this.onBackPressed();
                return;
            }

            try
            {
                JSONObject jsonResult = new JSONObject(decodedMsg);


                //Transaction Check
                long checkTransactionId = Long.parseLong(jsonResult.optString("transactionId"));
                String checkProductId = jsonResult.optString("productId");

                // The completion is accepted only if it echoes this purchase's transaction id
                // exactly and its product id ignoring case; otherwise the caller gets
                // EXCEPTION_OCCURE and no purchase object.
                if((transactionId != checkTransactionId ) ||
                        !(productId.equalsIgnoreCase(checkProductId)))
                {
                    NMIAPResult decodeResult = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
                    mPurchaseListener.onPurchase(decodeResult, null);

                    NMIAPActivity.this.onBackPressed();
                    return;
                }

                purchase = new NMIAPPurchase(transactionId, productId, jsonResult.optDouble("amount"), jsonResult.optString("transactionIdOnMarket"),  jsonResult.optString("signature"));
                result = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
                dispMessage = jsonResult.optString("displaymsg");

            } catch (Exception e)
            {
                result = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
                mPurchaseListener.onPurchase(result, null);

                NMIAPActivity.this.onBackPressed();
                return;
            }

            // Success path: the caller receives RESPONSE_OK with the purchase, and the server's
            // display message is shown as a toast before the activity closes.
            mPurchaseListener.onPurchase(result, purchase);
            Utility.showToast(NMIAPActivity.this, dispMessage);

            //ui종료
            NMIAPActivity.this.onBackPressed();
        }

        @Override
        public void onPaymentError(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage());

            mHelper.dispose();


            NMIAPResult result = null;

            // Only PAYMENT_CANCEL maps to a user cancel; any other helper response is reported as
            // MARKET_ERROR.
            if (response == WvHelperResponse.PAYMENT_CANCEL)
                result = new NMIAPResult(NMIAPResult.NMIAPResponse.PURCHASE_CANCELD);
            else
                result = new NMIAPResult(NMIAPResult.NMIAPResponse.MARKET_ERROR);

            //FlashBack 처리
            DataManager.getTransactions(mContext, applicationId);

            mPurchaseListener.onPurchase(result, null);

            NMIAPActivity.this.onBackPressed();
        }
    }


    // end of class HelperListener


    /**
     * html와 소통을 위한 bridge 클래스
     */
    public class PaymentBridge
    {

        /**
         * Shadows the outer static mContext, so the DataManager calls inside this class use the
         * context passed to the constructor.
         */
        Context mContext;
        /**
         * Created on the thread that constructs the bridge (the UI thread during onCreate).
         * JavaScript interface methods run on a WebView background thread, so each one posts its
         * work here.
         */
        private final Handler handler = new Handler();
        PaymentBridge(Context c)
        {
            mContext = c;
        }

        @JavascriptInterface
        public void requestSMS(String senderNumber)
        {
            handler.post(new Runnable(){
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestSMS : " + senderNumber);
                    if(mReceiver != null)
                        mReceiver.addCatchSender(senderNumber);
                }
            });
        }

        @JavascriptInterface
        public void requestPhoneCall(String telNo, String aProductId, String marketTId, String expireMin)
        {
            final String number = telNo;
            final String innerProductId = aProductId;
            final String paymentData = marketTId;
            final String expireMinute = expireMin;

            handler.post(new Runnable(){
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestPhoneCall : " + number + "|" + transactionId + "|" + innerProductId + "|" + paymentData + "|" + expireMinute );

                    DataManager.saveTransaction(mContext, applicationId, transactionId, innerProductId, paymentData, Integer.parseInt(expireMinute));

                    try
                    {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        startActivity(callIntent);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void closePaymentBrowser(String errcode, String errorMsg)
        {
            final String code = errcode;
            final String msg = errorMsg;

            // Prepare to finish browser with return
            handler.post(new Runnable(){
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "closePaymentBrowser : " + code + " | " + msg );

                    NMIAPResult result;

                    try
                    {
                        int errorCode = Integer.parseInt(code);
                        result = new NMIAPResult(errorCode, msg);
                    }
                    catch(NumberFormatException e)
                    {
                        e.printStackTrace();
                        result = new NMIAPResult(NMIAPResult.NMIAPResponse.MARKET_ERROR);
                    }
                    //FlashBack 처리
                    DataManager.getTransactions(mContext, applicationId);
                    mPurchaseListener.onPurchase(result, null);

                    NMIAPActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void openPaymentBrowser(String url)
        {
            final String newUrl = url;

            handler.post(new Runnable(){
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "openPaymentBrowser : " + newUrl );

                    Intent i = new Intent(mContext, NMNoticeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i.putExtra("url", newUrl);
                    i.putExtra("landscape", mLandscape);
                    startActivity(i);
                }
            });
        }


        @JavascriptInterface
        public void requestPhoneNumber()
        {
            handler.post(new Runnable(){
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestPhoneNumber");

                    deliverMobilePhoneNumber();
                }
            });

        }


        @JavascriptInterface
        public void requestDeviceType()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestDeviceType");

                    deliverMobileDeviceType();
                }
            });
        }


        @JavascriptInterface
        public void requestChangeLoadingMsg(String msg)
        {
            final String newMsg = msg;

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestChangeLoadingMsg : " + newMsg);

                    mHelper.changeLodingDisplayMsg(newMsg);
                }
            });
        }

    }	// end of class PaymentBridge

    /**
     * Takes the text between the second '[' and the following ']'. For example, "[X] code
     * [123456]" splits into "", "X] code ", "123456]" and yields 123456. Messages with fewer than
     * two '[' throw, which the catch absorbs, so nothing is sent to the page.
     */
    final void deliverMobileAuthNumber(String url)
    {
        try
        {
            // The auth code is the text inside the second "[...]" pair
            String[]  param = url.split("\\[");
            String authCode = param[2].split("\\]")[0];

            Utility.logIAP(TAG, "deliver authCoder");

            mHelper.execJavaScript("CallBackMobileSMS", authCode);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void deliverMobileDeviceType()
    {
        String devicetype = "";
        // Reports "tablet" only when both DeviceManager checks agree; any disagreement falls back
        // to "phone".
        if(DeviceManager.isTabletDevice(this) && DeviceManager.isTablet(this))
        {
            devicetype = "tablet";
        } else {
            devicetype = "phone";
        }

        mHelper.execJavaScript("CallBackDeviceType", devicetype);
    }

    /**
     * Formats the device number as AAA-BBBB-CCCC for more than 10 digits, or AAA-BBB-CCCC
     * otherwise. For example, 01012345678 gives 010-1234-5678 and 0111234567 gives 011-123-4567. A
     * number containing '+' first loses its first three characters and gains a leading 0, so
     * +XY1012345678 becomes 01012345678. A null or empty number sends nothing, and a number too
     * short for the substrings throws, which the catch absorbs.
     */
    final void deliverMobilePhoneNumber()
    {
        String phoneNumber = DeviceManager.getDeviceInfo(this).getPhoneNumber();
        Utility.logIAP(TAG, "phone number : "+phoneNumber);
        if ((phoneNumber != null) && (0 < phoneNumber.length()))
        {
            try
            {
                if (phoneNumber.contains("+"))
                {
                    phoneNumber = "0"+phoneNumber.substring(3, phoneNumber.length());
                }

                String deliveryDevice = phoneNumber.substring(0, 3);
                deliveryDevice = deliveryDevice + "-";

                //10 length check
                if(phoneNumber.length()>10) {
                    deliveryDevice = deliveryDevice + phoneNumber.substring(3, 7);
                }else{
                    deliveryDevice = deliveryDevice + phoneNumber.substring(3, 6);
                }

                deliveryDevice = deliveryDevice + "-";
                deliveryDevice = deliveryDevice + phoneNumber.substring(phoneNumber.length()-4, phoneNumber.length());

                Utility.logIAP(TAG, "deliver phoneNumber : "+deliveryDevice);

                mHelper.execJavaScript("CallBackMobilePhoneNumber", deliveryDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}	//end of class NMIAPActivity
