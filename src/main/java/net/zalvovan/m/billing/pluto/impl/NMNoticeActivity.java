/*
 * Activity that shows a notice page in the web-view helper, loading the URL and orientation passed
 * as intent extras. onCreate builds the helper, registers the "NMNOTICE" JavaScript bridge and
 * sets an empty layout. The helper view is only added once the helper reports initialisation. Page
 * scripts can close the activity or open another notice through the bridge. A complete or error
 * report from the helper disposes of it.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.helper.WvHelper;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener;

public class NMNoticeActivity extends Activity {
    private static final String TAG = "NMNoticeActivity";

    private Context mContext;

    private WvHelper mHelper;
    private HelperListener mHelperListener;

    private NoticeBridge mBridge;
    /**
     * Read from the "landscape" extra and copied into any notice opened from the bridge, so child
     * notices keep the same orientation.
     */
    boolean mLandscape = false;
    
    private void prepareActivty() {
        mHelper = new WvHelper(this);
        mHelperListener = new HelperListener();
        mBridge = new NoticeBridge(this);
 
        // The bridge is registered right after init and before any URL is loaded.
        mHelper.init(this, mHelperListener, null, null);
        mHelper.enableJavascriptInterface(mBridge, "NMNOTICE");        

        LinearLayout ll = new LinearLayout(this);
        RelativeLayout.LayoutParams buttonLay = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(buttonLay);
        setContentView(ll);
    }
    
    private void requestNoticeUrl(String url) {
        Utility.logIAP(TAG, "requestNoticeUrl");
        mHelper.requestWithUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utility.logIAP(TAG, "NMNoticeActivity onCreate");
        super.onCreate(savedInstanceState);
        
        mContext = this;
        prepareActivty();
        
        Bundle extra = getIntent().getExtras();
        String url = extra.getString("url");
        mLandscape = extra.getBoolean("landscape");
        if(mLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
        // A missing "url" extra closes the activity instead of loading a page.
        if(url == null) {
            onBackPressed();
        } else {
            requestNoticeUrl(url);            
        }
    }
    
    @Override 
    protected void onResume() {
        // The sensor variants requested in onCreate never equal the fixed LANDSCAPE or PORTRAIT
        // constants, so the sensor orientation is requested again on every resume.
        if(mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if(!mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onResume();        
    }

    private class HelperListener implements WvHelperListener {

        @Override
        public void onInitialize(WvHelperResponse result, String msg) {
            Utility.logIAP(TAG, "Notice init " + result.getResponse() + "|" + result.getMessage());
            // The helper view is attached only after initialisation, laid over the empty
            // LinearLayout set in prepareActivty.
            addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onPaymentComplete(WvHelperResponse result, String msg) {
            Utility.logIAP(TAG, "Notice Complete " + result.getResponse() + "|" + result.getMessage());
            mHelper.dispose();
        }

        @Override
        public void onPaymentError(WvHelperResponse result, String msg) {
            Utility.logIAP(TAG, "Notice Error " + result.getResponse() + "|" + result.getMessage());
            mHelper.dispose();
        }

        @Override
        public void onPaymentFinish(WvHelperResponse result, String msg) {
            // Unlike complete and error, a finish report leaves the helper undisposed.
            Utility.logIAP(TAG, "Notice Finished " + result.getResponse() + "|" + result.getMessage());
        }
    }

    /*
     * Javascript Interface
     */
    public class NoticeBridge {
        /**
         * Created in the bridge constructor during onCreate, so it posts to the main thread.
         * JavaScript interface methods are called off that thread, which is why finish and
         * startActivity are posted here.
         */
        private final Handler handler = new Handler();
        Context mContext;

        NoticeBridge(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void closeNoticeBrowser() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utility.logIAP(TAG, "closeNoticeBrowser");
                    NMNoticeActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void openNoticeBrowser(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utility.logIAP(TAG, "openNoticeBrowser");
                    final Intent i = new Intent(mContext, NMNoticeActivity.class);
                    // REORDER_TO_FRONT brings an existing NMNoticeActivity to the front instead of
                    // stacking a new one. The intent carries the new URL and the current landscape
                    // flag.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i.putExtra("url", url);
                    i.putExtra("landscape", mLandscape);
                    startActivity(i);
                }
            });
        }

    }
}
