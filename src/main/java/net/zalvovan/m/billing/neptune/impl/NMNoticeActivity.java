/*
 * Shows a notice web page full screen in an activity whose orientation is fixed to portrait or
 * landscape by its launch extras. onCreate builds a WvHelper, gives it a NoticeBridge under the
 * name NMNOTICE, sets an empty LinearLayout as the content, and then asks the helper to load the
 * "url" extra. The helper view itself is attached only when HelperListener.onInitialize fires.
 * Script in the page calls back through the bridge to close this activity or to open another
 * notice activity, which gets the same landscape flag.
 */
package net.zalvovan.m.billing.neptune.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.zalvovan.m.billing.neptune.helper.Utility;
import net.zalvovan.m.billing.neptune.helper.WvHelper;
import net.zalvovan.m.billing.neptune.helper.WvHelperListener;

public class NMNoticeActivity extends Activity {
    private static final String TAG = "NMNoticeActivity";

    /**
     * Set from the "landscape" extra in onCreate. onResume reads it again, and it is copied into
     * any notice activity opened from the page.
     */
    boolean mLandscape = false;

    public class NoticeBridge {
        private final Handler handler;

        Context mContext;

        NoticeBridge (Context context) {
            // The bridge is created during onCreate, so this Handler is bound to the main thread's
            // Looper and posted runnables run there.
            this.handler = new Handler();
            this.mContext = context;
        }

        @JavascriptInterface
        public void closeNoticeBrowser() {
            handler.post (new Runnable () {
                @Override
                public void run() {
                    Utility.logIAP(TAG, "closeNoticeBrowser");
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void openNoticeBrowser(final String url) {
            handler.post (new Runnable () {
                @Override
                public void run() {
                    Utility.logIAP(TAG, "openNoticeBrowser");
                    Intent intent = new Intent(mContext, NMNoticeActivity.class);
                    // If a NMNoticeActivity already exists in the task, this flag moves it to the
                    // front instead of creating a second instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("url", url);
                    intent.putExtra("landscape", mLandscape);
                    startActivity(intent);
                }
            });
        }
    }

    private Context mContext;

    private WvHelper mHelper;
    private HelperListener mHelperListener;

    private NoticeBridge mBridge;

    private class HelperListener implements WvHelperListener {
        @Override
        public void onInitialize(WvHelperResponse response, String message) {
            Utility.logIAP(TAG, "Notice init " + response.getResponse() + "|" + response.getMessage());
            // The helper view is added only here, after initialization, filling the parent above
            // the empty root set in prepareActivty.
            addContentView (mHelper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onPaymentComplete(WvHelperResponse response, String message) {
            Utility.logIAP(TAG, "Notice Complete " + response.getResponse() + "|" + response.getMessage());
            // Completion and error both release the helper; onPaymentFinish below only logs.
            mHelper.dispose();
        }

        @Override
        public void onPaymentError(WvHelperResponse response, String message) {
            Utility.logIAP(TAG, "Notice Error " + response.getResponse() + "|" + response.getMessage());
            mHelper.dispose();
        }

        @Override
        public void onPaymentFinish(WvHelperResponse response, String message) {
            Utility.logIAP(TAG, "Notice Finished " + response.getResponse() + "|" + response.getMessage());
        }
    }

    /**
     * Must run before requestNoticeUrl, because it creates mHelper and registers the bridge that
     * the loaded page may call.
     */
    private void prepareActivty() {
        mHelper = new WvHelper(this);
        mHelperListener = new HelperListener();
        mBridge = new NoticeBridge (this);

        mHelper.init (this, mHelperListener, null, null);
        mHelper.enableJavascriptInterface (mBridge, "NMNOTICE");

        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    private void requestNoticeUrl (String url) {
        Utility.logIAP(TAG, "requestNoticeUrl");
        mHelper.requestWithUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utility.logIAP(TAG, "NMNoticeActivity onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;

        prepareActivty();

        Intent activityIntent = getIntent();
        Bundle data = activityIntent.getExtras();
        String url = data.getString("url");

        // getBoolean returns false when the extra is absent, so a missing flag gives portrait.
        mLandscape = data.getBoolean("landscape");
        if (mLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // With no url nothing is loaded and the activity backs out; the default onBackPressed
        // finishes it.
        if (url == null) {
            onBackPressed();
        } else {
            requestNoticeUrl(url);
        }
    }

    @Override
    protected void onResume () {

        // Applies the sensor orientation that matches mLandscape again before the base onResume
        // runs. The check compares against the plain LANDSCAPE and PORTRAIT constants, while
        // onCreate requests the SENSOR ones, so the same SENSOR value is requested on each resume.
        if (mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (!mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        super.onResume();
    }
}
