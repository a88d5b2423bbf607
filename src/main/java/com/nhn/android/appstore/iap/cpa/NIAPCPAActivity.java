/*
 * Activity that hosts the CPA flow. It takes the caller's result listener from the intent's
 * EVENT_LISTENER_BRIDGE extra and shows a CpaWebView. It then loads a login page whose return URL
 * is the CPA web host followed by the goal path. The setup steps run in order, and a CPAException
 * is reported through the listener when one was obtained before the activity finishes.
 */
package com.nhn.android.appstore.iap.cpa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nhn.mgc.cpa.CpaManager;
import com.nhn.mgc.cpa.CpaResultListener;
import com.nhn.mgc.cpa.CPASDKErrorType;
import com.nhn.mgc.cpa.SdkInfo;
import com.nhn.mgc.cpa.common.config.SDKConfig;
import com.nhn.mgc.cpa.common.exception.CPAException;
import com.nhn.mgc.cpa.common.exception.CPASDKException;

public class NIAPCPAActivity extends Activity {

    private String appCode;

    private CpaManager cpaManager;
    private CpaWebView webView = null;
    private CpaResultListener eventListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            NIAPCPAActivityEventListenerBridge listenerBridge = getIntent().getParcelableExtra("EVENT_LISTENER_BRIDGE");
            eventListener = listenerBridge.getEventListener();

            // Without a listener nothing can receive results, so setup stops here. In the catch,
            // eventListener is null and only finish runs.
            if (eventListener == null) {
                throw new CPASDKException(CPASDKErrorType.SDK_PROCESSING_ERROR, "InAppCpaActivity event listener is null!");
            }
            // The event sink is installed before the view loads anything.
            CpaManager.setEventSink(new CpaUrlHandler());

            cpaManager = CpaManager.getInstance();
            webView = new CpaWebView(this, eventListener);
            webView.setVisibility(View.VISIBLE);
            setContentView(webView);

            appCode = getIntent().getStringExtra("appCode");

            String goalPath = CpaManager.getGoalPath();

            // An empty goal path stops setup before SdkInfo is filled or any page loads, and the
            // listener receives INVALID_PARAMETERS.
            if (goalPath.equals("")) {
                throw new CPASDKException(CPASDKErrorType.INVALID_PARAMETERS, "InAppCpaActivity event listener is null!");
            }

            SdkInfo.setAppInfo(appCode, "INAPP");
            // The web host and goal path are appended unencoded as the value of the login page's
            // url parameter.
            String requestUrl = "https://" + "nid.naver.com/nidlogin.login?svctype=262144&url=" + SDKConfig.getInstance().getWebHost() + goalPath;

            // SdkInfo.getInfo() supplies the extra request headers, which depend on the app info
            // set just above.
            webView.loadUrl(requestUrl, SdkInfo.getInfo());

        } catch (CPAException e) {
            Log.e("InAppCpaActivity", "InAppCpaActivity onCreate() error has occured!", e);
            if (eventListener != null) {
                eventListener.onError(e.getErrorInfo());
            }
            finish();
        }
    }
}
