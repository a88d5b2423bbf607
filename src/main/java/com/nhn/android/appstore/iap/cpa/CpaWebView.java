/*
 * WebView that runs the CPA web flow inside the hosting activity and intercepts navigation. Every
 * URL first goes to CpaUrlHandler, which may redirect the view to a CPA host. mgcweb2app URLs
 * whose host is the goal-giving host go to CpaManager with ToastResultListener as the callback,
 * and other URLs use WebViewClient's default handling. An exception during interception is
 * reported to the caller's listener and closes the activity.
 */
package com.nhn.android.appstore.iap.cpa;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.mgc.cpa.CpaManager;
import com.nhn.mgc.cpa.CpaResultListener;
import com.nhn.mgc.cpa.CPASDKErrorType;
import com.nhn.mgc.cpa.CPAWebToUrlHost;
import com.nhn.mgc.cpa.common.error.ErrorInfo;

public final class CpaWebView extends WebView {

	/**
	 * The caller's listener; in this class it is used only to report processing errors, while CPA
	 * results go to callback.
	 */
	private CpaResultListener listener = null;
    /**
     * Package-private so that ToastResultListener can show toasts on this activity and finish it.
     */
    Activity activity;

    /**
     * Field initialisers run before the constructor body, so this listener is created before
     * activity is assigned. That works because it reads webView.activity only when it fires.
     */
    private CpaResultListener callback = new ToastResultListener(this);

	public CpaWebView(Activity activity, CpaResultListener listener) {
		super(activity);

		this.activity = activity;
		this.listener = listener;

		getSettings().setJavaScriptEnabled(true);
		getSettings().setLoadWithOverviewMode(true);

		setWebViewClient(new CpaWebViewClient());
		
	}


    private final class CpaWebViewClient extends WebViewClient {

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only connection failures show the network-check dialog; other error codes fall
            // through to the default handling.
            if(errorCode==WebViewClient.ERROR_CONNECT){
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("네트워크 연결 상태를 확인해주세요")
                        .setPositiveButton("확인",null)
                        .show();
            }else{
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // Returning true means the WebView does not load the URL itself.
            boolean result = true;
            try {
                CpaUrlHandler.getInstance();

                // When CpaUrlHandler found a host URL, it has already loaded that URL into this
                // view, so the original URL is dropped.
                if (CpaUrlHandler.handleUrl(webView, url).equals("redirectCPA")) {
                    return result;
                }

                if(TextUtils.equals("mgcweb2app", Uri.parse(url).getScheme())){
                    Uri uri = Uri.parse(url);
                    CPAWebToUrlHost host = CPAWebToUrlHost.fromHost(uri.getHost());
                    if (host != null) {
                        // Other hosts are ignored, and result stays true, so the URL is still not
                        // loaded.
                        switch (host){
                            case CPA_GIVE_GOAL:

                                String resultCode = uri.getQueryParameter("resultCode");
                                CpaManager.getInstance();
                                CpaManager.handleCallback(uri, resultCode, callback);
                                break;
                        }
                    }
                }else{
                    result = super.shouldOverrideUrlLoading(webView, url);
                }

            } catch (Exception e) {
                listener.onError(ErrorInfo.create(CPASDKErrorType.SDK_PROCESSING_ERROR.getCode(), CPASDKErrorType.SDK_PROCESSING_ERROR.getDescription()));
                activity.finish();
                // After an error the view is told to load the URL normally, even though the
                // activity is already finishing.
                result = false;
            }
            return result;
        }
    }

}
