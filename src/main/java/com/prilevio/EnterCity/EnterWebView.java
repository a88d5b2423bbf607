/*
 * Shows a web page full screen over a dimmed background, configured entirely by Intent extras read
 * in onCreate: url, title, cookie and optional OK and cancel button texts. The page is loaded in
 * onResume and blanked in onPause, so each return to the foreground reloads it from the start. The
 * activity registers itself in EnterGame.mWebViewActivity. While EnterGame.mIsInnerActivityOn is
 * set, it forwards its pause and resume to EnterGame.mMyActivity and toggles mIsOuterActivityOn to
 * record that it covers that activity.
 */
package com.prilevio.EnterCity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen activity that shows a page in an LUIWebview, optionally with OK/cancel buttons.
 */
public class EnterWebView extends Activity {

	LUIWebview webView = null;

	String url = null;
	String title = null;
	String cookie = null;
	String okButtonText = null;
	String cancelButtonText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// make it dim background
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Assigning flags replaces them rather than adding, so these params carry only the dim
		// flag; dimAmount runs from 0 (no dimming) to 1 (black), and 0.7 dims strongly.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = .7f;
		this.getWindow().setAttributes(lp);
		
		Window window = this.getWindow();
		// 隐藏标题栏, must invoke before calling setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent i = getIntent();
		url = i.getStringExtra("url");
		title = i.getStringExtra("title");
		cookie = i.getStringExtra("cookie");

		okButtonText = i.getStringExtra("btn_ok");
		cancelButtonText = i.getStringExtra("btn_cancel");
		// Either button text being present selects the layout with buttons; only when both extras
		// are absent is the plain layout used.
		if(okButtonText == null && cancelButtonText == null){
			setContentView(ResourceMan.getLayoutId(EnterGame.mMyActivity, "enterwebview"));	
			webView = (LUIWebview) findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "enter_webview"));
		}else{
			setContentView(ResourceMan.getLayoutId(EnterGame.mMyActivity, "enterwebview_with_btn"));
			webView = (LUIWebview) findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "enter_webview_with_btn"));
		}

		EnterGame.mWebViewActivity = EnterWebView.this;
		webView.setOkButtonText(okButtonText);
		webView.setCancelButtonText(cancelButtonText);
		
		Log.i(Log.TAG, "EnterWebView URL=" + url);
	}

	@Override
	protected void onDestroy() {
		webView.destroyWebView();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Blanking the page and clearing its history means back navigation cannot return to the
		// old page, and the next onResume loads the URL afresh.
		webView.loadUrl("");
        webView.clearHistory();
		if (EnterGame.mIsInnerActivityOn) {
			EnterGame.mIsOuterActivityOn = true;
			EnterGame.mMyActivity.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Only an empty cookie string takes the plain load; a missing cookie extra is null and
		// goes to loadUrlWithParams as well.
		if("".equals(cookie))
		{
			webView.loadUrl(url);
		}
		else
		{
			webView.loadUrlWithParams(url, cookie);
		}

		webView.setTitleText(title);
		
		if (EnterGame.mIsInnerActivityOn) {
			EnterGame.mIsOuterActivityOn = false;
			EnterGame.mMyActivity.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
