/*
 * Shows a dialog whose WebView loads a review page, with a progress bar while pages load and an
 * error layout when a load fails. The back button shows only when the WebView has history. When
 * navigation reaches a URL containing url plus "/result", the dialog records that the review was
 * sent and dismisses itself; callers read this through getIsSendReview. setIsLogging affects only
 * later page callbacks.
 */
package net.zalvovan.m.customersupport.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

class ReviewDialog extends Dialog {
	private Activity activity;
	private String url;
	/**
	 * Set by onReceivedError, cleared at each page start, and read at page finish to choose
	 * between the error layout and the web view.
	 */
	boolean isError = false;
	/**
	 * For a url of "X" this is "X/result". Any navigation whose URL contains it counts as a sent
	 * review.
	 */
	String resultUrl;
	boolean isSendReview = false;
	boolean isLogging = false;

	public ReviewDialog(Activity activity, int theme, String url) {
		super(activity, theme);
		this.activity = activity;
		this.url = url;
		this.resultUrl = url + "/result";
	}

	@Override
	public void dismiss() {
		// onCreate reads activity and url, so a dismissed instance can't be shown again.
		activity = null;
		url = null;

		super.dismiss();
	}

	public boolean getIsSendReview() {
		return isSendReview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Copies the host activity's window flags, such as fullscreen, onto the dialog window so
		// it matches the screen behind it.
		WindowManager.LayoutParams lpWindow = activity.getWindow().getAttributes();
		int flag = lpWindow.flags;		
		getWindow().setFlags(flag, flag);
		
		// Layout and view ids are looked up by resource name, and Utils.getResourceId yields 0 for
		// a name it can't find.
		setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_review"));

		final ProgressBar progressBar = ((ProgressBar)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_progressbar")));		
		final View errorLayout = findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_error_layout"));
		final WebView webView = ((WebView)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_webview")));
		webView.getSettings().setJavaScriptEnabled(true);
		final Button backButton = ((Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_backpressed")));
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only walks the WebView history; it never closes the dialog.
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		
		Button closeButton = ((Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_close")));
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this way leaves isSendReview false, because only the result-URL path
				// sets it.
				ReviewDialog.this.cancel();
				ReviewDialog.this.dismiss();
			}
		});
		
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);				
				
				// The error layout replaces the page when an error was reported since this load
				// started.
				if (isError == true) {					
					webView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				} else {
					if (webView.canGoBack()) {						
						backButton.setVisibility(View.VISIBLE);
					} else {						
						backButton.setVisibility(View.GONE);
					}

					webView.setVisibility(View.VISIBLE);						
					errorLayout.setVisibility(View.GONE);
				}				

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {	
				progressBar.setVisibility(View.VISIBLE);

				if (isLogging) {
					String logMsg = "url " + url;
				}

				// Reset at each start so an earlier failure doesn't hide a later page that loads
				// fine.
				isError = false;

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isError = true;

				if (webView.canGoBack()) {
					backButton.setVisibility(View.VISIBLE);
				} else {
					backButton.setVisibility(View.GONE);
				}

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;

				if (isLogging) {
					String logMsg = "shouldOverrideUrlLoading url " + url;
				}

				// reaching the result page means the review was sent
				if (url.contains(resultUrl)) {
					// Set before dismiss so anything reacting to the dismissal already sees true
					// from getIsSendReview.
					isSendReview = true;
					dismiss();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					result = super.shouldOverrideUrlLoading(view, url);
				}

				return result;
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		// Loading starts only after both clients are set, so the first page's callbacks are
		// handled.
		webView.loadUrl(url);
	}
	
	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}
}
