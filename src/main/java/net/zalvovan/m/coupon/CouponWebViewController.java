/*
 * Opens a coupon page in a full-screen web view dialog over an activity. The public show stores
 * the activity and proceeds at once when the session status is 2 or higher; otherwise it
 * initializes the session and proceeds from its status callback. The inner show runs on the UI
 * thread and adds market, channel, game, token, version and time-zone entries to the caller's
 * parameter map. It then shows the dialog, passes those entries as cookies and loads the coupon
 * URL. Dialog close and reward events, and any failure, are forwarded to the registered
 * CouponWebViewListener.
 */
package net.zalvovan.m.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.zalvovan.m.Session;
import net.zalvovan.m.coupon.dialog.WebViewDialog;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;

@SuppressLint("SetJavaScriptEnabled")
public class CouponWebViewController {
	public static final String VERSION = "1.2.3";
	public static final String RELEASE = "r3";
	public static final String COUPON_VERSION = VERSION + "_" + RELEASE;
	
	private WebViewDialog webViewDialog_;
	private Activity webViewDialogActivity_;
	CouponWebViewListener listener_;
	
	String url_;
	String title;
	Activity activity;
	
	/**
	 * The match is case-insensitive, so "Kakao" gives "003" and every other sign type gives "001".
	 * A null sign type throws inside show's try block and ends in onWebViewFailed.
	 */
	final String convertChannelingCode(final String signType)
	{
		return signType.equalsIgnoreCase("kakao") ? "003" : "001";
	}
	
	/**
	 * Matching ignores case, and any unlisted name yields "001", the same code as google.
	 */
	final String convertMarketType(final String marketType) {
		String retMarketType = "001";
		
		if (marketType.equalsIgnoreCase("google")) {
			retMarketType = "001";
		} else if (marketType.equalsIgnoreCase("nstore")) {
			retMarketType = "005";
		} else if (marketType.equalsIgnoreCase("olleh")) {
			retMarketType = "004";
		} else if (marketType.equalsIgnoreCase("tstore")) {
			retMarketType = "003";
		} else if (marketType.equalsIgnoreCase("uplus")) {
			retMarketType = "006";
		}
		
		return retMarketType;
	}
	
	public static String getVersion() {
		return COUPON_VERSION;
	}
	
	/**
	 * The dialog is created once per activity and reused, so only the title set before it is
	 * created takes effect.
	 */
	final WebViewDialog getWebViewDialog(final Activity activity) {
		if (webViewDialog_ == null || webViewDialogActivity_ != activity) {
			WebViewDialog.WebViewDialogListener listener;
			
			listener = new WebViewDialog.WebViewDialogListener()
			{
				@Override
				public void onCloseWebView() {
					if (listener_ != null) {
						listener_.onWebViewClosed(CouponWebViewController.this);
					}
				}
				
				@Override
				public void onReceiveReward()
				{
					if (listener_ != null) {
						listener_.onReceiveReward(CouponWebViewController.this);
					}
				}
			};
			
			webViewDialog_ = new WebViewDialog(activity, title, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, listener);
			webViewDialogActivity_ = activity;
		}
		
		return webViewDialog_;
	}
	
	/**
	 * The parameters map is modified in place, so it must be mutable. An unmodifiable map, a null
	 * market or sign type, or an encryption error all land in the catch and report
	 * onWebViewFailed.
	 */
	final void show(final Map<String, String> parameters) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final CipherOption cipherOption = Session.getCipherOption();
				url_ = Session.getConstants("coupon", "coupon_url");
				
				try {
					final String marketType = convertMarketType(Session.getMarket());
					final String channelingCode = convertChannelingCode(Session.getSignType());
					
					parameters.put("marketType", marketType);
					parameters.put("gameCode", Session.getGameCode());
					parameters.put("channelingCode", channelingCode);
					// title is set before getWebViewDialog, so a newly created dialog receives it.
					title = parameters.get("titleBar");
				
					{
						final String accessToken = parameters.get("accessToken");
						if (accessToken != null)
						{
							// Only an existing accessToken is replaced by its encrypted form;
							// without one the key stays absent.
							final String encryptedAccessToken = SimpleCrypto.encrypt(accessToken, cipherOption);
							parameters.put("accessToken", encryptedAccessToken);
						}
					}
					
					parameters.put("reference", url_);
					// Sends the bare VERSION, "1.2.3", not the "1.2.3_r3" returned by getVersion.
					parameters.put("couponVersion", VERSION);
					
					{
						// The "Z" pattern formats the device's default zone offset for this
						// instant, for example "+0900", which the substrings reshape into
						// "GMT+09:00".
						final Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
						final String strTimeZone = new SimpleDateFormat("Z", Locale.getDefault()).format(date);
						final String timeZone = "GMT" + strTimeZone.substring(0, 3) + ":" + strTimeZone.substring(3, 5);
						parameters.put("timeZone", timeZone);
					}
					
					final WebViewDialog webViewDialog = getWebViewDialog(activity);
	
					webViewDialog.show();
					webViewDialog.setCookie(url_, parameters);
					webViewDialog.loadWebFirst(url_);
					String userId = parameters.get("userId");
					// gameCode here is the session game code written into parameters above.
					String gameCode = parameters.get("gameCode");
					ZalvovanLog.showCoupon(activity, gameCode, userId);
				}
				catch (Exception e)
				{
					if (listener_ != null)
						listener_.onWebViewFailed(CouponWebViewController.this);
				}
			}
		});
	}
	
	public void setListener(final CouponWebViewListener listener) {
		listener_ = listener;
	}
	
	/**
	 * Stores the activity first, because both paths into show(parameters) use that field for
	 * runOnUiThread and the dialog.
	 */
	public void show(final Activity activity, final Map<String, String> parameters) {
		this.activity = activity;
		
		if (2 <= net.zalvovan.m.Session.getSessionStatus())
		{
			show(parameters);
		}
		else
		{
			net.zalvovan.m.Session.initialize(activity, new net.zalvovan.m.Session.StatusCallback() {
				@Override
				public void onChanged(final int oldStatus, final int newStatus) {
					// Any status below 2 reported to this callback ends in onWebViewFailed.
					if (2 <= newStatus) {
						show(parameters);
					} else {
						if (listener_ != null)
							listener_.onWebViewFailed(CouponWebViewController.this);
					}
				}
			});
		}
	}
}
