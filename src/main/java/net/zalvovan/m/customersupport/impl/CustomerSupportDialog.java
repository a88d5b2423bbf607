/*
 * A dialog that hosts a WebView showing the url given to the constructor, along with a progress
 * bar, an error layout, a back button and a close button, all found by resource name through
 * Utils.getResourceId. A WebViewClient switches between these views: onReceivedError sets isError,
 * and the next onPageFinished shows the error layout in place of the page. The back button is
 * hidden when the page URL contains consultHomeUrl or when there is no history. JavaScript alerts
 * and confirms appear as native AlertDialogs on the activity, or are cancelled once the activity
 * is gone or finishing.
 */
package net.zalvovan.m.customersupport.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

class CustomerSupportDialog extends Dialog {
	
	/**
	 * onCreate dereferences this, so the dialog must be shown before dismiss clears it.
	 */
	Activity activity = null;
	/**
	 * Read in onPageFinished via url.contains, which throws on null, so setConsultHomeUrl must be
	 * called before the first page finishes loading.
	 */
	String consultHomeUrl = null;
	/**
	 * Shared between onReceivedError, which sets it, and onPageFinished, which reads it and clears
	 * it.
	 */
	boolean isError = false;
	
	private String url = null;
	boolean isLogging = false;
	
	public CustomerSupportDialog(Activity activity, int theme, String url) {
		super(activity, theme);
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void dismiss() {
		// Dropping the activity reference lets the JavaScript dialog handlers see null afterwards
		// and cancel, instead of building an AlertDialog on it.
		activity = null;
		url = null;
		super.dismiss();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Copies the activity window's flags, for example fullscreen, so that the dialog window
		// matches it.
		int fullScreen = activity.getWindow().getAttributes().flags;
		getWindow().setFlags(fullScreen, fullScreen);
		
		setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport"));
		
		final ProgressBar progressBar = (ProgressBar)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_progressbar"));
		final View errorLayout = (View)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_error_layout"));

		final WebView webView = (WebView)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_webview"));
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		
		final Button backpressedButton = (Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_backpressed"));
		backpressedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		
		Button closeButton = (Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel notifies any OnCancelListener before the dialog is dismissed.
				cancel();
				dismiss();
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				
				// isError is set in onReceivedError and cleared here once the error layout is
				// shown, so a later page that loads shows the WebView again.
				if (isError) {
					isError = false;
					webView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				} else {
					// For example, a URL that contains consultHomeUrl hides the back button even
					// when the WebView has history to go back to.
					if(url.contains(consultHomeUrl) || !webView.canGoBack()){
						backpressedButton.setVisibility(View.GONE);
					} else {
						backpressedButton.setVisibility(View.VISIBLE);
					}
					
					webView.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
				}
				
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				
				if(isLogging) {
					String log = "url " + url;
				}
				
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning super's result leaves the WebView to load the URL itself; the spinner
				// appears as soon as navigation starts.
				progressBar.setVisibility(View.VISIBLE);
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				isError = true;
				// On an error, the back button is shown only if there is history, giving the user
				// a way off the failed page.
				if(webView.canGoBack()){
					backpressedButton.setVisibility(View.VISIBLE);
				} else {
					backpressedButton.setVisibility(View.GONE);
				}
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The JsResult is cancelled when no usable activity exists, so the script's alert
				// call does not stay blocked.
				if(activity == null)
					result.cancel();
				else if(activity.isFinishing())
					result.cancel();
				else {
					new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})					
					.setCancelable(false)
					.create()
					.show();
				}
				// Returning true tells the WebView this handler owns the JsResult.
				// setCancelable(false) forces the OK button to be the one that confirms it.
				return true;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				if(activity == null)
					result.cancel();
				else if(activity.isFinishing())
					result.cancel();
				else {
					new AlertDialog.Builder(activity)
				    .setMessage(message)
				    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				            result.confirm();
				    	}
				    })
				    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				            result.cancel();
				        }
				    })
				    .setCancelable(false)
					.create()
					.show();
				}
					
				// Returning true means the result is settled only by the OK (confirm) or Cancel
				// (cancel) button.
				return true;
			}
		});
		
		// The URL is loaded after both clients are set, so events from the first page reach them.
		webView.loadUrl(url);
	}

	public void setConsultHomeUrl(String consultHomeUrl) {
		this.consultHomeUrl = consultHomeUrl;
	}
	
	public void setIsLogging(boolean isLogging){
		this.isLogging = isLogging;
	}
}
