/*
 * A full-screen dialog shows web pages in a WebViewLayout and decides where each tapped link goes.
 * Platform pages load in place. Coupon-input URLs inject clipboard text into the page through
 * inputApply. Reward URLs set a flag and follow their action= target, and any other link goes to
 * another app. The web client callbacks share a few fields: hasError_ chooses between the page and
 * the error panel, firstUrl_ decides whether the back button shows, and webViewRewardFlag is
 * reported on dismiss. The layout is built in onCreate, which the first show() runs, so the load
 * and back methods need the dialog shown first.
 */
package net.zalvovan.m.coupon.dialog;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import net.zalvovan.m.common.Clipboard;
import net.zalvovan.m.coupon.layout.WebViewLayout;

public class WebViewDialog extends Dialog implements WebViewLayout.WebViewLayoutListener {
	
	public interface WebViewDialogListener {
		void onCloseWebView();
		void onReceiveReward();
	}
	
	/**
	 * Null until onCreate builds it, so every method that reaches the WebView depends on onCreate
	 * having run.
	 */
	WebViewLayout webViewLayout_;
	final Activity activity_;
	private WebViewDialogListener listener_;
	private String titleText;
	/**
	 * Set by onReceivedError and cleared by loadWeb and shouldOverrideUrlLoading; onPageFinished
	 * reads it to show either the page or the error panel.
	 */
	boolean hasError_;
	View errorView;
	/**
	 * Set by either reward branch and never cleared here, so every later dismiss reports the
	 * reward again.
	 */
	boolean webViewRewardFlag = false;
	/**
	 * Pages at exactly this URL hide the back button. It stays null until loadWebFirst, and since
	 * equals(null) is false, every page then shows the button.
	 */
	String firstUrl_;
	
	public WebViewDialog(final Activity activity, final String title, final int themeResId, 
			final WebViewDialogListener listener) {
		super(activity, themeResId);
		activity_ = activity;
		listener_ = listener;
		titleText = title;
	}

	@Override
	public void dismiss() {
		// The dialog is dismissed before the listener is called, and the reward callback always
		// comes before onCloseWebView.
		super.dismiss();
		if(listener_ != null) {
			if(webViewRewardFlag) {
				listener_.onReceiveReward();
			}
			listener_.onCloseWebView();
		}
	}
	
	public void loadWeb(final String url) {	
		// Clears the error left by the previous page, so a successful load shows the page again in
		// onPageFinished.
		hasError_ = false;
		webViewLayout_.getProgressBar().setVisibility(View.VISIBLE);
		webViewLayout_.getWebView().loadUrl(url);	
	}
	
	public void loadWebFirst(final String url) {
		// Recorded before loading so that onPageFinished for this first page already hides the
		// back button.
		firstUrl_ = url;
		loadWeb(url);
	}
	
	@Override
    public void onBackPressed() {
		WebView web = webViewLayout_.getWebView();
		// The hardware back key walks back through the page history, and only on the first page
		// does Dialog's own handling close the dialog.
		if ( web.canGoBack() )
			web.goBack();
		else
	        super.onBackPressed();
    }
	
	@Override
	public void onClickBackButton() {
		WebView web = webViewLayout_.getWebView();
		Button backButton = webViewLayout_.getBackButton();
		// With no history there is nothing to go back to, so the button is only hidden.
		if(!web.canGoBack()) {
			backButton.setVisibility(View.INVISIBLE);
		} else {
			// The URL is compared right after goBack; onPageFinished sets the button again once
			// the earlier page loads.
			web.goBack();
			if(!web.getUrl().equals(firstUrl_)) {
				
			} else {
				backButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClickCloseButton() {
		dismiss();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        // Keeps the screen on while the dialog is up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Context context = getContext();
		
		// Built with the activity, not the dialog's context, so its drawable and string lookups
		// use the activity's package.
		webViewLayout_ = new WebViewLayout(activity_, titleText, this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		webViewLayout_.setPadding(0, 0, 0, 0);
		this.setContentView(webViewLayout_, params);

		WindowManager.LayoutParams wLayoutParams = new WindowManager.LayoutParams();
		wLayoutParams.copyFrom(getWindow().getAttributes());	
		
		// Width and height MATCH_PARENT make the dialog fill the screen instead of the theme's
		// default size.
		wLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wLayoutParams);
		getWindow().setBackgroundDrawable(null);
		
		final TextView webViewTextView = webViewLayout_.getWebViewTextView();
		errorView = webViewLayout_.getErrorView();

		final WebView webView = webViewLayout_.getWebView();
        // Clears the WebView cache each time the dialog is created, so pages are fetched fresh.
        webView.clearCache(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webView, url);
		        Button backButton = webViewLayout_.getBackButton();
		        // Every page except the one given to loadWebFirst shows the back button.
		        if(url.equals(firstUrl_)) {
					backButton.setVisibility(View.INVISIBLE);
				} else {
					backButton.setVisibility(View.VISIBLE);
				}
				// When an error came in during the load, the error panel replaces the page, and
				// the error text view stays hidden in both cases.
				if (!hasError_) {
					webView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.INVISIBLE);
					webViewTextView.setVisibility(View.INVISIBLE);
				} else {
					webView.setVisibility(View.INVISIBLE);
					errorView.setVisibility(View.VISIBLE);
					webViewTextView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				// Below API level 11, the coupon-input and reward URLs are also handled here as
				// each page starts, with the same steps as shouldOverrideUrlLoading.
				if(Build.VERSION.SDK_INT < 11) {
					if (url.contains("couponInput") || url.contains("couponinput")) {
						String clipString = Clipboard.getClipData(activity_);
						if(clipString != null && clipString.length() != 0) {
							// quoted as a JavaScript string literal so clipboard text cannot break out of it
							view.loadUrl("javascript:inputApply(" + JSONObject.quote(clipString) + ")" );
						}
					} else if(url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")) {
						// Stops the reward URL itself from loading before its action target is
						// followed.
						view.stopLoading();
						webViewRewardFlag = true;
						int index = url.indexOf("action=");	
						if(index >= 0) {
							int end = index + "action=".length();
							String target = url.substring(end);
							if(isZalvovanUrl(target)) {
								view.loadUrl(target);
							} else if(isWebUrl(target)) {
								openElsewhere(context, target);
							}
						}
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Remembered so that the following onPageFinished keeps the error panel in place
				// of the page.
				hasError_ = true;
				errorView.setVisibility(View.VISIBLE);
				webViewTextView.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.INVISIBLE);
			}

            // Always returns true, so the WebView never loads a URL by itself. Branch order
            // matters: a zalvovan.net URL is loaded even if it contains "couponInput". Any URL
            // that matches no branch is handed to another app through ACTION_VIEW.
            @SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Button backButton = webViewLayout_.getBackButton();
				if(url.equals(firstUrl_)) {
					backButton.setVisibility(View.INVISIBLE);
				} else {
					backButton.setVisibility(View.VISIBLE);
				}
				// A new navigation starts without an error.
				hasError_ = false;

				if(isZalvovanUrl(url)) {
					// Goes through loadWeb so the progress bar shows and the error flag is reset.
					loadWeb(url);
				} else if (url.contains("couponInput") || url.contains("couponinput")) {
					String clipString = Clipboard.getClipData(activity_);
				    if(clipString != null && clipString.length() != 0) {
						// quoted as a JavaScript string literal so clipboard text cannot break out of it
						view.loadUrl("javascript:inputApply(" + JSONObject.quote(clipString) + ")" );
					}
				} else if (url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")) {
					webViewRewardFlag = true;
					int index = url.indexOf("action=");
					if(index >=0) {
						int end = index + "action=".length();
						String target = url.substring(end);
						// Only the platform's own pages open here; the clipboard and the reward are
						// theirs. Another site opens in another app, as the links below do.
						if(isZalvovanUrl(target)) {
							view.loadUrl(target);
						} else if(isWebUrl(target)) {
							openElsewhere(context, target);
						}
					}
				} else { 
					openElsewhere(context, url);
				}

				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				ProgressBar pg = webViewLayout_.getProgressBar();
				// At 100 the bar goes GONE. Only loadWeb makes it visible again, so targets loaded
				// directly with view.loadUrl run without a visible bar.
				if (newProgress == 100) {
					pg.setVisibility(View.GONE);
					WebSettings s = webView.getSettings();
					s.setNeedInitialFocus(false);
					
				} else {
					pg.setProgress(newProgress);
				}
			}
		});

	}
	
	/**
	 * Each entry is set separately with its value URL-encoded as UTF-8. For example, "sid" with "a
	 * b" gives "sid=a+b; path=/; domain=zalvovan.net; sessionOnly=TRUE;". An entry that throws,
	 * such as one with a null value, is logged and skipped, and the rest are still set. A null map
	 * throws.
	 */
	@SuppressWarnings("deprecation")
	public void setCookie(final String url, final Map<String, String> cookieMap) {
		
		// The process-wide cookie store, so these cookies are shared with every WebView in the
		// app.
		CookieManager cookieManager = CookieManager.getInstance();		
		cookieManager.setAcceptCookie(true);
		
		for (String key : cookieMap.keySet()) {
			try {
				String settingCookie = String.format(
						"%s=%s; path=/; domain=%s; sessionOnly=TRUE;",
						key,URLEncoder.encode(cookieMap.get(key), "UTF-8"), "zalvovan.net");
				cookieManager.setCookie(url, settingCookie);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Flushes the cookies to storage so the next page load sends them.
		CookieSyncManager.getInstance().sync();
		
	} 

	@Override
	public void show() {
		// The first show() runs onCreate, so webViewLayout_ exists by the next line.
		super.show();
		// Hides the WebView until onPageFinished shows it after a load without an error.
		webViewLayout_.getWebView().setVisibility(View.INVISIBLE);
	}

	/**
	 * Hands the URL to another app through ACTION_VIEW; with no app for it, nothing opens.
	 */
	private static void openElsewhere(final Context context, final String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			// Throws ActivityNotFoundException when no installed app handles the URL; that case is
			// caught here.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static boolean isWebUrl(final String url) {
		if(url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		if(scheme == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		return scheme.equals("http") || scheme.equals("https");
	}

	/**
	 * Matches "zalvovan.net" and its subdomains, such as "m.zalvovan.net". The leading dot keeps
	 * "xnetmarble.net" out.
	 */
	private static boolean isZalvovanUrl(final String url) {
		if(!isWebUrl(url)) {
			return false;
		}
		// URLs without a host are refused. Checking the scheme first keeps other schemes that
		// happen to carry a matching host out.
		String host = Uri.parse(url).getHost();
		if(host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("zalvovan.net") || host.endsWith(".zalvovan.net");
	}
	
}
