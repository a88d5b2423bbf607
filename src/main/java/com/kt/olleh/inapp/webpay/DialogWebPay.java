package com.kt.olleh.inapp.webpay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kt.olleh.inapp.InAppPurchase;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.util.Config;
import com.kt.olleh.inapp.network.ResourceLoader;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.apache.http.util.EncodingUtils;

public final class DialogWebPay extends Dialog {
	private DialogClickListener[] pendingTasks = null;
	/**
	 * This is the default text encoding for page content; the post body itself is sent as UTF-8 in
	 * show().
	 */
	final String charset = "EUC-KR";
	private WebView webView = null;
	/**
	 * Set through setUrl before show(), which removes every space from it before posting.
	 */
	private String url = "";
	private String postData = "";
	InAppPurchase callback = null;
	private KTInAppActivity activity = null;
	public final String logTag = "DialogWebPay";
	ResourceLoader resourceLoader;
	private ProgressDialog2 progressDialog = null;
	Context context;
	
	/**
	 * Asks the package manager for the package info, which throws when the package is absent, so
	 * the catch returns false. Only "ISP" and "KFTC" are looked up; any other flag does no lookup
	 * and yields true.
	 */
	private boolean isAppInstalled(String aAppFlag) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// getPackageInfo throws when the package is not installed
			if ("ISP".equals(aAppFlag))
				packageManager.getPackageInfo("kvp.jjy.MispAndroid320", 128);
			else if ("KFTC".equals(aAppFlag))
				packageManager.getPackageInfo("com.kftc.bankpay.android", 128);
		} catch (Exception e) {
			if (Config.debug)
				Config.log(logTag, "installCheck = false");
			return false;
		}
		if (Config.debug)
			Config.log(logTag, "installCheck = true");
		return true;
	}

	/**
	 * The translucent, title-less theme lets the page cover the screen. The activity is kept to
	 * launch external apps, and the callback to report results.
	 */
	public DialogWebPay(Context context, KTInAppActivity acti, InAppPurchase callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.callback = callback;
		activity = acti;
	}

	/**
	 * Calls Dialog.dismiss directly, so unlike this class's dismiss() it leaves
	 * InAppPurchase.state and pendingTasks as they are.
	 */
	public final void closeDialog() {
		super.dismiss();
	}

	public final void setUrl(String aUrl) {
		url = aUrl;
	}

	public final void cancelPayment() {
		super.dismiss();
		callback.notifyResult(1009);
	}

	public final void setPostData(String aPostData) {
		postData = aPostData;
	}

	/**
	 * webView is only assigned in show(), so this needs show() to have run first.
	 */
	public final void loadUrl(String _url) {
		if (Config.debug)
			Config.log(logTag, "loadUrl = " + _url);
		webView.loadUrl(_url);
	}

	/**
	 * Unlike closeDialog and cancelPayment, this path also resets the shared InAppPurchase.state
	 * to -1 and drops any pending tasks.
	 */
	@Override
	public final void dismiss() {
		if (pendingTasks != null) {
			for (int i = 0; i < pendingTasks.length; i++)
				pendingTasks[i] = null;

			pendingTasks = null;
		}
		InAppPurchase.state = -1;
		super.dismiss();
	}

	/**
	 * Back does not close the payment; it asks whether to cancel it. Confirming closes the dialog
	 * and reports 1009. The other button only closes the alert, and setCancelable(false) means the
	 * alert cannot be dismissed without a choice.
	 */
	@Override
	public final void onBackPressed() {
		if (Config.debug)
			Config.log(logTag, "onBackPressed");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("결제를 취소하시겠습니까?").setCancelable(false).setPositiveButton("확인", new PaymentCancelListener(this)).setNegativeButton("취소",
				new CancelDialogListener(this));
		builder.create().show();
	}

	/**
	 * Returning false keeps the search key from starting a search over the payment page.
	 */
	@Override
	public final boolean onSearchRequested() {
		return false;
	}

	@Override
	public final void show() {
		// The layout and the webView id are resolved through ResourceLoader, and findViewById
		// below only works after this setContentView.
		resourceLoader = new ResourceLoader(context);
		this.setContentView(resourceLoader.getLayout("/layout-hdpi/web_pay.xml"));

		// Dims the screen behind the dialog with a dim amount of 0.7.
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// PayWebViewClient shows this indicator when a page starts and hides it when the page
		// finishes.
		progressDialog = new ProgressDialog2(context, "로딩중");
		webView = (WebView) this.findViewById(resourceLoader.getResourceId("webView"));
		if (Config.debug)
			Config.log(logTag, "DialogWebPay url = " + url);
		if (Config.debug)
			Config.log(logTag, "DialogWebPay postData = " + postData);
		url = url.replaceAll(" ", "");
		// Posts the body encoded as UTF-8. Pages that declare no charset are read as EUC-KR
		// through setDefaultTextEncodingName below.
		webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
		webView.setWebViewClient(new PayWebViewClient());
		webView.setWebChromeClient(new WebPayChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts may open windows without a user gesture. Database quota requests go to
		// WebPayChromeClient.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName(charset);
		webView.requestFocusFromTouch();
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalFadingEdgeEnabled(false);
		webView.setScrollBarStyle(0);
		super.show();
	}

	/**
	 * Drives the loading indicator and decides, for each navigation, whether the WebView loads the
	 * URL itself (false) or this client handles it (true).
	 */
	private final class PayWebViewClient extends WebViewClient {

		@Override
		public final void onPageFinished(WebView view, String url) {
			if (progressDialog != null)
				progressDialog.hide();
			super.onPageFinished(view, url);
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (Config.debug)
				Config.log(logTag, "onPageStarted url = " + url);
			if (progressDialog != null)
				progressDialog.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (Config.debug)
				Config.log(logTag, "onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Any certificate error cancels the load; no path lets it proceed.
		 */
		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			if (Config.debug)
				Config.log(logTag, "onReceivedSslError SslError = " + error);
			handler.cancel();
		}

		/**
		 * Decodes the URL once, then tests prefixes in order, so an earlier branch wins: mbf
		 * links, tel, ispmobile, the app-link list, kftc-bankpay, about:blank, web links, and then
		 * any other scheme. If decoding fails, the raw URL is matched.
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean retValue = false;
			
			try {
				url = URLDecoder.decode(url, "utf-8");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			if (Config.debug)
				Config.log(logTag, "shouldOverrideUrlLoading url = " + url);
			if (url.startsWith("mbf://")) {
				// Each value runs from its "name=" to the start of the next parameter, so the
				// parameters must appear in the order tr_id, pub_coupon, pub_coupon_msg,
				// payAmount, paySale, payResultInfo, and payResultInfo takes the rest. For
				// example,
				// "...tr_id=T9&pub_coupon=N&pub_coupon_msg=&payAmount=1000&paySale=0&payResultInfo=OK"
				// yields T9, N, an empty string, 1000, 0 and OK.
				if (url.startsWith("mbf://wn_closePayment/0")) {
					String tempTrId = url.substring(url.lastIndexOf("tr_id="), url.indexOf("&pub_coupon="));
					String trId = tempTrId.substring(tempTrId.indexOf("=") + 1);
					String tempPubCoupon = url.substring(url.lastIndexOf("pub_coupon="), url.indexOf("&pub_coupon_msg="));
					String pubCoupon = tempPubCoupon.substring(tempPubCoupon.indexOf("=") + 1);
					String tempPubCouponMsg = url.substring(url.lastIndexOf("pub_coupon_msg="), url.indexOf("&payAmount="));
					String pubCouponMsg = tempPubCouponMsg.substring(tempPubCouponMsg.indexOf("=") + 1);
					String tempPayAmount = url.substring(url.lastIndexOf("payAmount="), url.indexOf("&paySale="));
					String payAmount = tempPayAmount.substring(tempPayAmount.indexOf("=") + 1);
					String tempPaySale = url.substring(url.lastIndexOf("paySale="), url.indexOf("&payResultInfo="));
					String paySale = tempPaySale.substring(tempPaySale.indexOf("=") + 1);
					String tempPayResultInfo = url.substring(url.lastIndexOf("payResultInfo="));
					String payResultInfo = tempPayResultInfo.substring(tempPayResultInfo.indexOf("=") + 1);
					
					// Uses closeDialog rather than dismiss(), so InAppPurchase.state keeps its
					// value while onPaymentResult runs.
					closeDialog();
					callback.onPaymentResult(trId, pubCoupon, pubCouponMsg, payAmount, paySale, payResultInfo);
				} else if (url.startsWith("mbf://wn_closePayment/1")) {
					closeDialog();
					callback.notifyResult(1009);
				}
				retValue = true;
			} else if (url.startsWith("tel:"))
				retValue = true;
			else if (url.startsWith("ispmobile")) {
			    // With the app present, the link goes to it with request code 10001, so its result
			    // comes back through the activity's onActivityResult. Without the app, its market
			    // page opens instead.
			    if( isAppInstalled("ISP") ) {
			    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    	activity.startActivityForResult(intent, 10001);
			    }
			    else {
			    	Uri uri = Uri.parse("market://details?id=kvp.jjy.MispAndroid320");
			    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    	activity.startActivity(intent);
			    }
			    
			    retValue = true;
			} 			
			else if (url != null
					&& (url.contains("http://market.android.com")
							|| url.contains("vguard")
							|| url.contains("droidxantivirus")
							|| url.contains("smhyundaiansimclick://")
							|| url.contains("smshinhanansimclick://")
							|| url.contains("smshinhancardusim://")
							|| url.contains("kebcard")
							|| url.contains("smartwall://")
							|| url.contains("appfree://")
							|| url.contains("market://")
							|| url.contains("v3mobile")
							|| url.endsWith(".apk")
							|| url.contains("shinhan-sr-ansimclick://")
							|| url.contains("hanaansim://")
							|| url.contains("ansinclick")
							|| url.contains("ansimclick")
							|| url.contains("market://details?id=com.shcard.smartpay")
							|| url.contains("http://m.ahnlab.com/kr/site/download")
							)) {

				// The listed card, security and market patterns match anywhere in the URL, not
				// only as a prefix. A parse or launch failure leaves retValue false, so the
				// WebView then tries to load the URL itself.
				try {
					Intent intent = null;
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					if (url.startsWith("intent")) { // intent: URL, go to the market when no app can handle it
						// An intent that names a package but has no handler opens a market search
						// for that package and returns at once. Otherwise, including when no
						// package is named, the intent's data URI is opened as a VIEW.
						if (activity.getPackageManager()
								.resolveActivity(intent, 0) == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Uri uri = Uri.parse("market://search?q=pname:"
										+ packagename);
								Intent _intent = new Intent(
										Intent.ACTION_VIEW, uri);
								activity.startActivity(_intent);
								return true;
							}
						}
						Uri uri = Uri.parse(intent.getDataString());
						Intent _intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(_intent);
						
					} else {
						Uri uri = Uri.parse(url);
						Intent _intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(_intent);
					}
					retValue = true;
				} catch (URISyntaxException ex) {
				} catch (ActivityNotFoundException e) {
				    e.printStackTrace(); 
				}
			} else if (url.startsWith("kftc-bankpay")) {
				// The bank app is started by explicit component, with request code 10002. The URL
				// was already decoded above, so requestInfo gets a second decode: "%2541" becomes
				// "%41" and then "A". A decoding failure returns false.
				if( isAppInstalled("KFTC") ) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));
			    	try {
						intent.putExtra("requestInfo", URLDecoder.decode(url,"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						return retValue;
					}
			    	activity.startActivityForResult(intent, 10002);
			    }
			    else {
			    	Uri uri = Uri.parse("market://details?id=com.kftc.bankpay.android");
			    	Intent intent= new Intent(Intent.ACTION_VIEW, uri);
			    	activity.startActivity(intent);
			    }
				retValue = true;
			} else if (url.startsWith("about:blank"))
				retValue = true;
			else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:"))
				retValue = false;
			else {
				// Any other scheme is handed to an external app. If no app can handle it, retValue
				// stays false and the WebView loads it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					activity.startActivity(intent);
					retValue = true;
				} catch (ActivityNotFoundException e) {
				}
			}
			return retValue;
		}
	}
}
