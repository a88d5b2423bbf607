package net.zalvovan.m.billing.raven.helper;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * pluto's payment WebView as raven's web stores use it: an optional close button, a second page
 * (the init URL) that also counts as the payment page being up, and scripts run with their
 * parameter as given, so that a parameter may carry script of its own.
 */
public class WvHelper extends net.zalvovan.m.billing.pluto.helper.WvHelper {

	private WvHelperListener mRavenListener;
	private String mInitUrl;

	public WvHelper(Context context) {
		super(context);
	}

	private class InitUrlWebViewClient extends RollingWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!getFinished() && !getInited() && mInitUrl != null && url.regionMatches(true, 0, mInitUrl, 0, mInitUrl.length())) {
				setInited(true);
				mRavenListener.onInitialize(WvHelperListener.WvHelperResponse.RESPONSE_OK, url);
			}
		}
	}

	/**
	 * @param exitButton shows the close button, whose click reports PAYMENT_CANCEL
	 */
	public void init(Activity activity, WvHelperListener helperListener, boolean exitButton) {
		mRavenListener = helperListener;
		init(activity, helperListener, null, null);
		mWebview.setWebViewClient(new InitUrlWebViewClient());
		if (exitButton) {
			createExitButton((LinearLayout) getChildAt(0));
		}
	}

	public void setUrl(String initUrl, String errorUrl, String completeUrl) {
		mInitUrl = initUrl;
		setUrl(errorUrl, completeUrl);
	}

	@Override
	public void execJavaScript(String funcName, String param) {
		mWebview.loadUrl("javascript:" + String.format("%s( '%s' )", funcName, param));
	}
}
