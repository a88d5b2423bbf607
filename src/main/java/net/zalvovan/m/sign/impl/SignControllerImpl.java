/*
 * Runs a web-based account flow inside an Android activity. onCreate reads the page URLs and the
 * device and game identifiers from the launching intent, adds locale and tracking query parameters
 * to the start URL, and loads it into a WebView. The WebViewClient then checks each URL as it
 * loads. It retitles the header, fills in SMS codes or phone numbers through page JavaScript, and
 * opens off-domain pages in other apps. When a catch or exit URL is reached, cookie values go into
 * a result intent and the activity finishes; the Facebook path instead posts to a device sign-in
 * endpoint through SignThread. The SMS receiver is registered in onResume, removed in onPause, and
 * shares verificationCode with onPageFinished.
 */
package net.zalvovan.m.sign.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.SessionState;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.log.NMLog;
import net.zalvovan.m.sign.controller.SignController;
import net.zalvovan.m.sign.facebook.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.facebook.impl.network.SignCallback;
import net.zalvovan.m.sign.facebook.impl.network.SignThread;

/**
 * All state lives in instance fields shared by the anonymous page, chrome, button and receiver
 * callbacks built in onCreate, so onCreate must run before any other entry point touches
 * curActivity, webView or the URL fields.
 */
public class SignControllerImpl implements SignController {
	private static final String TAG = "ZalvovanS.Sign";
	
	TextView headText;
	WebView webView;
	View progressBar;
	private RelativeLayout mainLayout;
	RelativeLayout errorLayout;
	private Button refreshButton;
	private Button backButton;
	
	/**
	 * Endpoint that channelSignInWithDevice posts to, read from the device_channel_signin_url
	 * extra.
	 */
	private String deviceChannelSignInUrl;
	/**
	 * Sent both as a request header in channelSignInWithDevice and as an encryptedDeviceKey query
	 * parameter on pages loaded in the WebView.
	 */
	String encryptedDeviceKey;
	String gameCode;
	/**
	 * Used three ways: as a request header, as the target passed to CookieManager.setCookie, and
	 * as the base host that isDomainUrl accepts.
	 */
	String domain;
	/**
	 * When the start URL contains this URL without its scheme, onCreate clears all WebView cookies
	 * and may add the PC channel parameters.
	 */
	String loginUrl;
	private String loginResultUrl;
	private String loginCompleteUrl;
	String sendMailFormUrl;
	String nationListUrl;
	String signUpUrl;
	private String addInfoUrl;
	String findEmailUrl;
	String findPasswordUrl;
	String findNoUrl;
	String mobileAuthUrl;
	String mobileConfirmUrl;
	String modifyIdUrl;
	String modifyPasswordUrl;
	String modifyPhoneNumberUrl;
	String mobileSelfAuthUrl;
	String adultMobileSelfAuthUrl;
	String stipulationUrl;
	String agreementUrl;
	String policyUrl;
	
	/**
	 * PC variants are matched next to the mobile ones for titles and catch handling; pcFindIdUrl,
	 * pcFindPasswordUrl and pcCreateAccountUrl are kept out of in-domain handling so they open
	 * outside the WebView.
	 */
	String pcSignInUrl;
	String pcSignInCatchUrl;
	String pcSSignUpUrl;
	String pcAgreementUrl;
	String pcFindIdUrl;
	String pcFindPasswordUrl;
	String pcCreateAccountUrl;
	String pcPolicyUrl;
	String pcStipulationUrl;
	String pcCommonAuthUrl;
	
	/**
	 * Reaching this URL starts facebookSignIn instead of loading the page.
	 */
	String facebookSigninCatchUrl;
	private String loginProgressText;
	
	private int reloadCount = 0;
	private String loadErrorUrl = null;
	/**
	 * Last URL passed to onPageStarted; the header back button reads it to decide how many history
	 * entries to pop.
	 */
	String currentUrl;
	
	/**
	 * Set in onCreate; every setResult, finish and startActivityForResult call goes through this
	 * activity.
	 */
	Activity curActivity;
	/**
	 * The unmodified start_url extra; cookies read at exit are looked up against this URL, not
	 * against the page that triggered the exit.
	 */
	String startUrl;
	/**
	 * Holds one or several exit URLs, depending on whether the exit_url extra was a String or an
	 * ArrayList; any other type leaves it empty, so no exit URL can match.
	 */
	List<String> exitUrl;
	
	/**
	 * Created at the end of onCreate and registered only between onResume and onPause.
	 */
	private SMSBroadcastReceiver receiver;
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	
	/**
	 * 에러 발생 여부
	 */
	boolean isError = false;

	/**
	 * 인증 번호
	 */
	String verificationCode = null;
	
	/**
	 * 현재 지역정보
	 */
	String locale = "";

	/**
	 * Taken from NMLog.getTrackingId() and appended as trackingId only when not null.
	 */
	String trackingId;
	
	/**
	 * True while a page alert or confirm dialog is open. onBackPressed and the back button's
	 * finish branch do nothing then, leaving the dialog buttons to answer the JsResult.
	 */
	boolean isShowAlertDialog = false;
	
	/**
	 * Set once the activity is being cancelled, so later page alerts and confirms are cancelled at
	 * once instead of opening a dialog on a closing activity.
	 */
	boolean isFinished = false;
	
	/**
	 * 디바이스정보 로그인
	 * @param channelCode
	 * @param accessToken
	 * @param encryptedDeviceKey
	 */
	final void channelSignInWithDevice(final String channelCode, final String accessToken, final String encryptedDeviceKey) {
		// Sends the channel data as request headers through SignThread and handles the reply in
		// the callback. HTTP 200 or 201 with inner errorCode 0 stores the public token cookie and
		// finishes with RESULT_OK. Inner code -1001 acts on the SDK session. Other codes and other
		// HTTP statuses only log and leave the activity open. Malformed JSON cancels and finishes.
		String url = deviceChannelSignInUrl;
		// This local shadows the locale field but holds the same Locale.getDefault() text, for
		// example "en_US".
		String locale = Locale.getDefault().toString();
		final boolean logging = Session.isLogging();
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("accessToken", accessToken);
		headers.put("channelCode", channelCode);
		headers.put("gameCode", gameCode);
		headers.put("encryptedDeviceKey", encryptedDeviceKey);
		headers.put("domain", domain);
		headers.put("locale", locale);
						
		if (logging) {
			System.out.println("url : " + url);
		}
		
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		SignThread thread = new SignThread(env, null, new SignCallback() {
			@Override
			public void onReceive(int errorCode, String responseData) {
				// Only 200 and 201 are parsed; any other status is just logged when logging is on.
				if (200 == errorCode || 201 == errorCode) {
					try {
						JSONObject object = new JSONObject(responseData);
						JSONObject response = object.getJSONObject("response");
						if (logging) System.out.println(responseData);
						int iErrorCode = response.getInt("errorCode");
						String errorMessage = response.getString("errorMessage");
						
						// For -1001 the session from Session.i() gets h() when a() returns true;
						// if there is no session the callback returns without finishing the
						// activity.
						if (-1001 == iErrorCode) {
							if (logging) {
								Log.e(TAG, "errorCode " + iErrorCode);
								Log.e(TAG, "responseData " + errorMessage);
							}
							com.facebook.Session session = com.facebook.Session.i();

							if (null == session)
								return ;

							if (session.a()) {
								session.h();
							}
						} else {
							// Success needs servers, cookies.PublicToken, clients.cn and
							// clients.DisplayCn. Any missing key throws JSONException and takes
							// the cancel path below. SecureToken is optional and its text comes
							// from the "$" member, so secureToken stays null when it is absent.
							if (0 == iErrorCode) {
								JSONObject servers = response.getJSONObject("servers");
								
								JSONObject cookies = response.getJSONObject("cookies");
								String publicToken = cookies.getString("PublicToken");
								String secureToken = null;
								JSONObject secure = cookies.optJSONObject("SecureToken");
								if (secure != null) {
									secureToken = secure.optString("$");
								}
								
								JSONObject clients = response.getJSONObject("clients");
								String userNumber = clients.getString("cn");
								String displayCn = clients.getString("DisplayCn");
								
								// createInstance returns the sync manager whose startSync below
								// pushes the newly set cookie from memory to storage.
								CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(curActivity);
								CookieManager cookieManager = CookieManager.getInstance();
	
								// Each entry is a bare "name=value; " string set against domain,
								// so the cookie is scoped only by the URL given to setCookie.
								List<String> publicTokenList = getCookiesWithoutDomain(publicToken);
								for( String publicKey : publicTokenList ){
									cookieManager.setCookie(domain, publicKey);			
								}
	
								cookieSyncManager.startSync();
	
								// serverData carries the servers object serialized back to JSON
								// text, next to the token and user fields taken from the reply.
								Intent intent = new Intent();
								intent.putExtra("UserNumber", userNumber);
								intent.putExtra("DisplayCn", displayCn);
								intent.putExtra("PublicToken", publicToken);
								intent.putExtra("SecureToken", secureToken);
								intent.putExtra("serverData", servers.toString());
								
								curActivity.setResult(Activity.RESULT_OK, intent);
								curActivity.finish();
								
							} else {
								if (logging) {
									Log.e(TAG, "errorCode " + iErrorCode);
									Log.e(TAG, "responseData " + errorMessage);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (logging) Log.e(TAG, "JSONException " + e.getMessage());
						// Setting isFinished before finishing makes any page alert that arrives
						// afterwards be cancelled rather than shown.
						isFinished = true;
						curActivity.setResult(Activity.RESULT_CANCELED, null);
						curActivity.finish();
					}
				} else {
					if (logging) {
						Log.e(TAG, "errorCode " + errorCode);
						Log.e(TAG, "responseData " + responseData);
					}
				}
			}
		});
		thread.start(headers);
	}
	
	/**
	 * Returns true only when both arguments are non-null and the check returns 0, the value of
	 * PackageManager.PERMISSION_GRANTED; a denied permission (-1) gives false.
	 */
	private boolean checkPermission(Context context, String permission) {
		return context != null && permission != null
				&& context.getApplicationContext().checkCallingOrSelfPermission(permission) == 0;
	}
		
	/**
	 * If Session.i() returns a session whose a() is true, its e() value is passed as the access
	 * token to channelSignInWithDevice with channel code "1". Otherwise Session.a(curActivity,
	 * callback) is called, and the callback makes the same a() check when it fires.
	 * onActivityResult forwards activity results to the session.
	 */
	final void facebookSignIn() {
		
		com.facebook.Session.StatusCallback callback = new com.facebook.Session.StatusCallback() {
			@Override
			public void call(com.facebook.Session session, SessionState state, Exception exception) {
				if (session.a()) {
					String accessToken = session.e();
					channelSignInWithDevice("1", accessToken, encryptedDeviceKey);
				} else if (state == SessionState.CLOSED_LOGIN_FAILED) {

				}
			}
		};

		com.facebook.Session session = com.facebook.Session.i();
		if (session != null) {
			if (session.a()) {
				String accessToken = session.e();
				channelSignInWithDevice("1", accessToken, encryptedDeviceKey);
			} else {
				com.facebook.Session.a(curActivity, callback);
			}
		} else {
			com.facebook.Session.a(curActivity, callback);
		}
	}

	/**
	 * Wraps the token as one cookie string with no Domain attribute, so "abc" becomes
	 * "PublicToken=abc; "; the caller picks the domain through setCookie.
	 */
	final List<String> getCookiesWithoutDomain(String publicToken){
		List<String> list = new ArrayList<String>();
		list.add("PublicToken=" + publicToken + "; ");
		return list;
	}

	private boolean isDomainUrl(String url) {
		if (url == null || domain == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		String base = Uri.parse(domain).getHost();
		if (base == null) {
			base = domain;
		}
		base = base.trim().toLowerCase(Locale.US);
		while (base.startsWith(".")) {
			base = base.substring(1);
		}
		if (base.length() == 0) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(base) || host.endsWith("." + base);
	}

	final String getUrlWithoutProtocol(String url){
		if(url != null){
			String result = url;
			int filterIndex = result.indexOf(":");
			if(-1 != filterIndex){
				result = result.substring(filterIndex);
			}
			return result;
		}else {
			return null;
		}
	}

	/**
	 * Reads one value from a Cookie header of "name=value; name=value" pairs. Returns null when
	 * either argument is null or the name is absent.
	 */
	final String getValue(String cookie, String key){
		if(cookie == null || key == null){
			return null;
		}
		String value = null;
		// The name must start a cookie ("PublicToken" is not the one inside "NM_PublicToken").
		int index = ("; " + cookie).indexOf("; " + key + "=");
		// Example: cookie "a=1; PublicToken=xyz; b=2" with key "PublicToken" gives index 5 in the
		// prefixed text. Because the two added characters line up with "; ", the name also starts
		// at 5 in cookie. substring(5 + 1 + 11) gives "xyz; b=2", which is cut at ";" to "xyz".
		// The last pair has no ";", so the rest of the string is its value.
		if(-1 != index){
			value = cookie.substring(index + 1 + key.length());
			index = value.indexOf(";");
			if(-1 != index){
				value = value.substring(0, index);
			}
			return value;
		}else{
			return null;
		}
	}
	
	/**
	 * Does nothing unless READ_PHONE_STATE is granted. The device line number has "+82" replaced
	 * by "0", so "+821012345678" becomes "01012345678". A non-empty result is passed to the page's
	 * setMyMobileNumber function.
	 */
	final void loadPhoneNumber(Context context, WebView webView) {
		if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager telMgr = (TelephonyManager) curActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNumber = telMgr.getLine1Number();
			if (phoneNumber != null) {
				if (phoneNumber.contains("+82")) {
					phoneNumber = phoneNumber.replace("+82", "0");
				}
				if (phoneNumber.length() > 0) {
					webView.loadUrl("javascript:setMyMobileNumber('" + phoneNumber + "')");
				}
			}
		}
	}

	/**
	 * Forwards the activity result to the session from Session.i(), but only when the
	 * com.facebook.Session class loads by name and a session exists. A failure to load the class
	 * is printed and otherwise ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Class<?> clazz = null;

		try {
			clazz = Class.forName("com.facebook.Session");
		} catch (Exception e) {
			e.printStackTrace();
			clazz = null;
		}

		if (clazz != null) {
			com.facebook.Session session = com.facebook.Session.i();
			if (session != null) {
				session.onActivityResult(curActivity, requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Ignored while a page dialog is open. Otherwise the activity finishes with RESULT_CANCELED
	 * and no data, whatever the WebView history holds; the header back button is the one that
	 * walks history.
	 */
	@Override
	public void onBackPressed() {
		if (!isShowAlertDialog) {
			isFinished = true;
			curActivity.setResult(Activity.RESULT_CANCELED, null);
			curActivity.finish();
		}
	}

	/**
	 * Must run first. It binds the activity, copies URLs and identifiers from intent extras,
	 * inflates the layout, sets up the WebView, attaches the page, chrome and button handlers, and
	 * loads the start URL with its added parameters.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Activity activity, Bundle bundle) {
		curActivity = activity;
		locale = Locale.getDefault().toString();
		reloadCount = 0;
		
		trackingId = NMLog.getTrackingId();
				
		Intent intent = curActivity.getIntent();
		encryptedDeviceKey = intent.getStringExtra("encrypted_device_key");
		gameCode = intent.getStringExtra("game_code");
		domain = intent.getStringExtra("domain");
		
		loginUrl = intent.getStringExtra("slogin_url");
		loginResultUrl = intent.getStringExtra("slogin_result_url");
		loginCompleteUrl = intent.getStringExtra("slogin_complete_url");
		sendMailFormUrl = intent.getStringExtra("ssend_mail_form_url");
		signUpUrl = intent.getStringExtra("ssign_up_url");
		addInfoUrl = intent.getStringExtra("add_info_url");
		findEmailUrl = intent.getStringExtra("find_id_url");
		findPasswordUrl = intent.getStringExtra("find_password_url");
		findNoUrl = intent.getStringExtra("find_no_url");
		modifyIdUrl = intent.getStringExtra("modify_id_url");
		modifyPasswordUrl = intent.getStringExtra("modify_password_url");
		modifyPhoneNumberUrl = intent.getStringExtra("modify_phone_number_url");
		mobileSelfAuthUrl = intent.getStringExtra("mobile_self_auth_url");
		mobileAuthUrl = intent.getStringExtra("mobile_auth_url");
		mobileConfirmUrl = intent.getStringExtra("mobile_confirm_url");
		nationListUrl = intent.getStringExtra("nation_list_url");
		policyUrl = intent.getStringExtra("policy_url");
		stipulationUrl = intent.getStringExtra("stipulation_url");
		agreementUrl = intent.getStringExtra("agreement_url");
		String userId = intent.getStringExtra("user_id");
		
		deviceChannelSignInUrl = intent.getStringExtra("device_channel_signin_url");
		facebookSigninCatchUrl = intent.getStringExtra("fb_signin_catch_url");
		pcSignInUrl = intent.getStringExtra("pc_signin_url");
		pcSignInCatchUrl = intent.getStringExtra("pc_signin_catch_url");
		adultMobileSelfAuthUrl = intent.getStringExtra("adult_mobile_self_auth_url");
		pcSSignUpUrl = intent.getStringExtra("pc_ssign_up_url");
		pcAgreementUrl = intent.getStringExtra("pc_agreement_url");
		pcFindIdUrl = intent.getStringExtra("pc_find_id_url");
		pcFindPasswordUrl = intent.getStringExtra("pc_find_password_url");
		pcCreateAccountUrl = intent.getStringExtra("pc_create_account_url");	
		pcPolicyUrl = intent.getStringExtra("pc_policy_url");
		pcStipulationUrl = intent.getStringExtra("pc_stipulation_url");
		pcCommonAuthUrl = intent.getStringExtra("pc_common_auth_url");
		
		startUrl = intent.getStringExtra("start_url");		
		exitUrl = new ArrayList<String>();
		// The extra is read as a plain Object because callers may pass either a single URL string
		// or a list of them.
		Object obj = intent.getExtras().get("exit_url");
		if( obj.getClass().equals(String.class) ){
			exitUrl.add((String)obj);
		}else if( obj.getClass().equals(ArrayList.class) ){
			exitUrl.addAll((ArrayList<String>)obj);
		}
		
		// Ids are looked up by resource name through ResourceUtility, so these layout, view,
		// drawable and string names must match the app's resources.
		int refreshId = ResourceUtility.getDrawableId(activity, "navigation_refresh");
		int layoutId = ResourceUtility.getLayoutId(activity, "nm_sign_activity");
		int mainLayoutId = ResourceUtility.getViewId(activity, "nm_sign_activity_main_layout");
		int headBackId = ResourceUtility.getViewId(activity, "nm_base_header_backpress_button");
		int headTextId = ResourceUtility.getViewId(activity, "nm_base_header_title");
		int headRefreshId = ResourceUtility.getViewId(activity, "nm_base_header_info_button");
		int progressBarId = ResourceUtility.getViewId(activity, "nm_sign_activity_progress_bar");
		int webViewId = ResourceUtility.getViewId(activity, "nm_sign_activity_web_view");
		int errorLayoutId = ResourceUtility.getViewId(activity, "nm_sign_activity_error");
		
		int loginId = ResourceUtility.getStringId(activity, "nm_sign_login");
		int resetPasswordId = ResourceUtility.getStringId(activity, "nm_sign_reset_password");
		int signUpId = ResourceUtility.getStringId(activity, "nm_sign_sign_up");
		int findEmailId = ResourceUtility.getStringId(activity, "nm_sign_find_email");
		int findPasswordId = ResourceUtility.getStringId(activity, "nm_sign_find_password");
		int modifyIdId = ResourceUtility.getStringId(activity, "nm_sign_modify_id");
		int modifyPasswordId = ResourceUtility.getStringId(activity, "nm_sign_modify_password");
		int modifyPhoneNumberId = ResourceUtility.getStringId(activity, "nm_sign_modify_phone_number");
		int mobileAuthId = ResourceUtility.getStringId(activity, "nm_sign_mobile_auth");
		int nationListId = ResourceUtility.getStringId(activity, "nm_sign_nation_list");
		int policyId = ResourceUtility.getStringId(activity, "nm_sign_policy");
		int stipulationId = ResourceUtility.getStringId(activity, "nm_sign_stipulation");
		int agreementId = ResourceUtility.getStringId(activity, "nm_sign_agreement");
		int addInfoId = ResourceUtility.getStringId(activity, "nm_add_info");
		int mobileSelfAuthId = ResourceUtility.getStringId(activity, "nm_sign_mobile_self_auth");
		
		// requestWindowFeature has to come before setContentView; Android rejects feature requests
		// made after the content is set.
		curActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		curActivity.setContentView(layoutId);
		
		mainLayout = (RelativeLayout) curActivity.findViewById(mainLayoutId);
		backButton = (Button) curActivity.findViewById(headBackId);
		headText = (TextView) curActivity.findViewById(headTextId);
		refreshButton = (Button) curActivity.findViewById(headRefreshId);
		progressBar = (View) curActivity.findViewById(progressBarId);
		webView = (WebView) curActivity.findViewById(webViewId);
		errorLayout = (RelativeLayout) curActivity.findViewById(errorLayoutId);

		refreshButton.setBackgroundResource(refreshId);
		refreshButton.setVisibility(View.VISIBLE);
	
		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setNeedInitialFocus(false);
		// With no cache and no saved form data or passwords, each visit fetches pages again and
		// the WebView does not keep what was typed into the forms.
		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
	
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
	
		// The WebView stays hidden until onProgressChanged reports 100, so half-loaded pages are
		// never shown.
		webView.setVisibility(View.INVISIBLE);
		webView.clearView();
		webView.clearCache(true);

		 try{
			 // Blocks the thread running onCreate for 500 ms after the view and cache are cleared.
			 Thread.sleep(500);
		 }catch(Exception e){
			 e.printStackTrace();
		 }

		    final CookieManager cookieManager = CookieManager.getInstance();
		    // Starting on the login page discards all WebView cookies first, so cookie values read
		    // at exit come from this sign-in only.
		    if(startUrl.contains(getUrlWithoutProtocol(loginUrl))){
			   cookieManager.setAcceptCookie(true);
			   cookieManager.removeAllCookie();
			   CookieSyncManager.getInstance().startSync();
	      }
	    
	      String url = startUrl;
	    
	      if (url.contains("?")) {
	    	  url = url + "&locale=" + locale;
	      } else {
	    	  url = url + "?locale=" + locale;
	      }
	      
	      if (gameCode != null)
	    	  url = url + "&gameCode=" + gameCode;
	      
	      if (trackingId != null)
	    	  url = url + "&trackingId=" + trackingId;
	      
	      if (encryptedDeviceKey != null)
	    	  url = url + "&encryptedDeviceKey=" + encryptedDeviceKey;
	      
	      if (userId != null)
	    	  url = url + "&userId=" + userId;
	      
	      // For the login page with the PC sign type from Session.getSignType(), the page is also
	      // asked for PC channel login and an adult-game flag.
	      if (startUrl.contains(getUrlWithoutProtocol(loginUrl))) {
	    	  String signType = Session.getSignType();
	    	  if (!TextUtils.isEmpty(signType) && signType.equals("netmarblepc")) {
	    		  url = url + "&addChannelLogin=PC&isAdultGame=true";
	    	  }
	      }
	      
		    // The first matching URL sets the opening title, and onPageStarted retitles later
		    // pages. modifyPhoneNumberUrl gets the mobile-auth title here.
		    if(startUrl.contains(getUrlWithoutProtocol(loginUrl))){
		        headText.setText(loginId);
		    }else if(startUrl.contains(getUrlWithoutProtocol(signUpUrl))){
			    headText.setText(signUpId);
		    }else if(startUrl.contains(getUrlWithoutProtocol(modifyIdUrl))){
		        headText.setText(modifyIdId);
		    }else if(startUrl.contains(getUrlWithoutProtocol(modifyPasswordUrl))){
		        headText.setText(modifyPasswordId);
		    }else if(startUrl.contains(getUrlWithoutProtocol(modifyPhoneNumberUrl))){
		        headText.setText(mobileAuthId);
		    }else if(startUrl.contains(getUrlWithoutProtocol(policyUrl))){
		        headText.setText(policyId);
		    }else if(startUrl.contains(getUrlWithoutProtocol(stipulationUrl))){
		        headText.setText(stipulationId);
		    }else if (startUrl.contains(getUrlWithoutProtocol(addInfoUrl))) {
		        headText.setText(addInfoId);
		    }
	    
	    System.out.println("start : " + url);

	      // Each hook matches pages by substring: a URL field, stripped of its scheme, is tested
	      // with contains against the full page URL. A short configured URL therefore also matches
	      // longer URLs that contain it, and the order of each else-if chain decides overlaps.
	      webView.setWebViewClient(new WebViewClient(){

		    @Override
		    public void onPageFinished(WebView view, String url) {
			   String text = "onPageFinished : " + url;

			   // The error layout is hidden only while isError is false. After onReceivedError it
			   // stays visible on later page finishes until the refresh button resets the flag.
			   if(!isError){
				   errorLayout.setVisibility(View.GONE);
			   }
				    

			   // A held SMS code is used once: it is injected into the confirm or self-auth page
			   // and then cleared. Mobile-auth pages only get the phone number.
			   if (url.contains(getUrlWithoutProtocol(mobileConfirmUrl))) {
				   if (verificationCode != null) {
					   String loadUrl = "javascript:setMySmsNumber('" + verificationCode + "')";
					   view.loadUrl(loadUrl);
					   verificationCode = null;
				   }
			   } else if (url.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
				   loadPhoneNumber(activity, view);
			   } else if (url.contains(getUrlWithoutProtocol(mobileSelfAuthUrl))) {
				   if (verificationCode != null) {
					   String loadUrl = "javascript:setMySmsNumber('" + verificationCode + "')";
					   view.loadUrl(loadUrl);
					   verificationCode = null;
				   }
				   loadPhoneNumber(activity, view);
			   } else if (url.contains(getUrlWithoutProtocol(pcSignInCatchUrl))) {
					String cookie = CookieManager.getInstance().getCookie(url);
					String mnui = getValue(cookie, "mnui");
					String publicToken = getValue(cookie, "NM_PublicToken");
					String persistentToken = getValue(cookie, "NM_persistentSignToken");
					Intent data = new Intent();
					data.putExtra("mnui", mnui);
					data.putExtra("NM_PublicToken", publicToken);
					data.putExtra("NM_persistentSignToken", persistentToken);
					curActivity.setResult(-2, data);
					curActivity.finish();
				   
			   } else {
				    // A finished page containing an exit URL produces a RESULT_OK intent built
				    // from the cookies stored for startUrl. MobileVerification is added as a
				    // boolean only when present, so "true" gives true and any other text gives
				    // false.
				    for(String s : exitUrl){
				    	if(url.contains(getUrlWithoutProtocol(s))){
						    String cookie = CookieManager.getInstance().getCookie(startUrl);
						    String uNumber = getValue(cookie, "UserNumber");
						    String displayName = getValue(cookie, "DisplayCn");
						    String publicToken = getValue(cookie, "PublicToken");
						    String secureToken = getValue(cookie, "SecureToken");
						    String persistentToken = getValue(cookie, "PersistentToken");
						    String userToken = getValue(cookie, "UserToken");
						    String extraInformation = getValue(cookie, "ExtraInformation");
						    String mobileVerification = getValue(cookie, "MobileVerification");
	
						    Intent data = new Intent();
						    data.putExtra("UserNumber", uNumber);
						    data.putExtra("DisplayCn", displayName);
						    data.putExtra("PublicToken", publicToken);
						    data.putExtra("SecureToken", secureToken);
						    data.putExtra("PersistentToken", persistentToken);
						    data.putExtra("UserToken", userToken);
						    data.putExtra("ExtraInformation", extraInformation);
	
						    if(mobileVerification != null){
							   data.putExtra("MobileVerification", Boolean.parseBoolean(mobileVerification));
						    }
	
						    curActivity.setResult(Activity.RESULT_OK, data);
						    curActivity.finish();
				    	}
				    }
			   }
		    }

		    @Override
		    public void onPageStarted(WebView view, String url,Bitmap favicon) {

			   String text = "onPageStarted : " + url;
			   // Recorded before any branch, so the back button sees every page that starts,
			   // including common-auth URLs handed to another app.
			   currentUrl = url;
			   
			   // A common-auth URL is also opened in another app with request code 0, and the
			   // title and locale steps below are skipped for it.
			   if (url.contains(getUrlWithoutProtocol(pcCommonAuthUrl))) {
	            	Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            	curActivity.startActivityForResult(marketLaunch, 0);
	            	
	            } else {
			   // The first match sets the title. Find-ID and find-password pages are recognized by
			   // their type= query text, not by a configured URL.
			   if (url.contains(getUrlWithoutProtocol(agreementUrl))	
					   || url.contains(getUrlWithoutProtocol(pcAgreementUrl))) {
				   headText.setText(agreementId);
			   } else if (url.contains(getUrlWithoutProtocol(loginUrl))
					   || url.contains(getUrlWithoutProtocol(pcSignInUrl))) {
				   headText.setText(loginId);
			   } else if (url.contains(getUrlWithoutProtocol(sendMailFormUrl))) {
				   headText.setText(resetPasswordId);
			   } else if (url.contains(getUrlWithoutProtocol(signUpUrl))
					   || url.contains(getUrlWithoutProtocol(pcSSignUpUrl))) {
				   headText.setText(signUpId);
			   } else if (url.contains("type=findLoginId")) {
				   headText.setText(findEmailId);
			   } else if (url.contains(getUrlWithoutProtocol(modifyPasswordUrl))) {
				   headText.setText(modifyPasswordId);
			   } else if (url.contains("type=findPassword")) {
				   headText.setText(findPasswordId);
			   } else if (url.contains(getUrlWithoutProtocol(modifyIdUrl))) {
				   headText.setText(modifyIdId);	
			   } else if (url.contains(getUrlWithoutProtocol(modifyPhoneNumberUrl))) {
				   headText.setText(mobileAuthId);
			   } else if (url.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
				   if (url.contains("=modifyMobile")) {
					   headText.setText(modifyPhoneNumberId);
				   } else {
					   headText.setText(mobileAuthId);
				   }
			   } else if (url.contains(getUrlWithoutProtocol(stipulationUrl))
					   || url.contains(getUrlWithoutProtocol(pcStipulationUrl))) {
				   headText.setText(stipulationId);
			   } else if (url.contains(getUrlWithoutProtocol(policyUrl))
					   || url.contains(getUrlWithoutProtocol(pcPolicyUrl))) {
				   headText.setText(policyId);
			   } else if (url.contains(getUrlWithoutProtocol(agreementUrl))
					   || url.contains(getUrlWithoutProtocol(pcAgreementUrl))) {
				   headText.setText(agreementId);
			   } else if (url.contains(getUrlWithoutProtocol(mobileConfirmUrl))) {
				   // The confirm page's title depends on which flow value appears in its query,
				   // with the mobile-auth title as the fallback.
				   if (url.contains("=signup")) {
					   headText.setText(mobileAuthId);
				   } else if (url.contains("=findLoginId")) {
					   headText.setText(findEmailId);
				   } else if (url.contains("=findPassword")) {
					   headText.setText(findPasswordId);
				   } else if (url.contains("=modifyMobile")) {
					   headText.setText(modifyPhoneNumberId);
				   } else {
					   headText.setText(mobileAuthId);
				   }
			   } else if (url.contains(getUrlWithoutProtocol(nationListUrl))) {
				   headText.setText(nationListId);
			   } else if (url.contains(getUrlWithoutProtocol(adultMobileSelfAuthUrl))) {
			   	   headText.setText(mobileSelfAuthId);
			   }
			   
			   // When locale= is missing, adds locale and then any absent gameCode, trackingId and
			   // encryptedDeviceKey, choosing "?" or "&" as in onCreate. The resulting URL is what
			   // gets passed to super.onPageStarted.
			   if (url.contains("locale=")) {
				   super.onPageStarted(view, url, favicon);
			   } else {
				   if (url.contains("?")) {
					   url = url + "&locale=" + locale;
				      
					   if (!url.contains("gameCode=") && gameCode != null)
						   url = url + "&gameCode=" + gameCode;
				      
					   if (!url.contains("trackingId=") && trackingId != null)
						   url = url + "&trackingId=" + trackingId;
				      
					   if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
						   url = url + "&encryptedDeviceKey=" + encryptedDeviceKey;
				      
				   } else {
					   url = url + "?locale=" + locale;
				      
					   if (!url.contains("gameCode=") && gameCode != null)
						   url = url + "&gameCode=" + gameCode;
				      
					   if (!url.contains("trackingId=") && trackingId != null)
						   url = url + "&trackingId=" + trackingId;
				      
					   if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
						   url = url + "&encryptedDeviceKey=" + encryptedDeviceKey;
				      
				   }
				   
				super.onPageStarted(view, url, favicon);
			   }
	            }
		    }
		    
		    // Any reported load error sets isError and shows the error layout; only the refresh
		    // button clears the flag.
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			   super.onReceivedError(view, errorCode, description, failingUrl);
			   isError = true;
			   errorLayout.setVisibility(View.VISIBLE);
		    }
    
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			   String text = "shouldOverrideUrlLoading : " + url;    

			   // Only URLs on the sign-in domain get the in-WebView handling. The PC find-ID,
			   // find-password and create-account pages fail this test and, like every other host,
			   // go to the ACTION_VIEW branch at the end.
			   if (isDomainUrl(url)
						&& !url.contains(getUrlWithoutProtocol(pcFindIdUrl))
						&& !url.contains(getUrlWithoutProtocol(pcFindPasswordUrl))
						&& !url.contains(getUrlWithoutProtocol(pcCreateAccountUrl))) {

				   // The real target is the url query parameter. It opens in another app and the
				   // WebView steps back one page, so the page holding the link is left behind.
				   if (url.contains(getUrlWithoutProtocol(pcCommonAuthUrl))) {
					   Uri uri = Uri.parse(url);
					   String caUrl = uri.getQueryParameter("url");
					   Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(caUrl));
					   curActivity.startActivityForResult(marketLaunch, 0);
					   webView.goBack();

					   return true;

				   } else if (url.contains(getUrlWithoutProtocol(mobileAuthUrl))) {

					    // Find-ID, find-password and agreement flows on the mobile-auth page are
					    // reloaded with locale and identifiers when locale= is missing; returning
					    // true drops the original load in favour of that one. Other mobile-auth
					    // URLs load unchanged.
					    if (url.contains("=findLoginId")
							   || url.contains("=findPassword")
							   || url.contains("=agreement")) {

						   if (!url.contains("locale=")) {
							   if (url.contains("?")) {
								   url = url + "&locale=" + locale;
								      
								    if (!url.contains("gameCode=") && gameCode != null)
								    	url = url + "&gameCode=" + gameCode;
								      
								    if (!url.contains("trackingId=") && trackingId != null)
								    	url = url + "&trackingId=" + trackingId;
								      
								    if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
								     url = url + "&encryptedDeviceKey=" + encryptedDeviceKey;
						      
							} else {
								url = url + "?locale=" + locale;
								    if (!url.contains("gameCode=") && gameCode != null)
									     url = url + "&gameCode=" + gameCode;
								      
								    if (!url.contains("trackingId=") && trackingId != null)
									     url = url + "&trackingId=" + trackingId;
								      
								    if (!url.contains("encryptedDeviceKey=") && encryptedDeviceKey != null)
									     url = url + "&encryptedDeviceKey=" + encryptedDeviceKey;
							}
								  view.loadUrl(url);
								  
								  return true;
							  } else {
								  return false;
							  }
					    } else {
						   return false;
					    }

				   } else if(url.contains(getUrlWithoutProtocol(facebookSigninCatchUrl))){
					    // Returning true keeps the catch URL from loading while facebookSignIn
					    // starts the SDK path.
					    facebookSignIn();
					    return true;
					    
				   } else if(url.contains(getUrlWithoutProtocol(pcSignInCatchUrl))){
						// Same -2 result as in onPageFinished, produced here before the catch page
						// loads.
						String cookie = CookieManager.getInstance().getCookie(url);
						String mnui = getValue(cookie, "mnui");
						String publicToken = getValue(cookie, "NM_PublicToken");
						String persistentToken = getValue(cookie, "NM_persistentSignToken");
						Intent data = new Intent();
						data.putExtra("mnui", mnui);
						data.putExtra("NM_PublicToken", publicToken);
						data.putExtra("NM_persistentSignToken", persistentToken);
						curActivity.setResult(-2, data);
						curActivity.finish();
						
						return true;
						
				   } else {
					    // Same cookie-to-intent mapping as in onPageFinished, but it returns on
					    // the first matching exit URL, and the exit page itself is never loaded.
					    for(String string : exitUrl){
						   if(url.contains(getUrlWithoutProtocol(string))){
							    String cookie = CookieManager.getInstance().getCookie(startUrl);
							    String uNumber = getValue(cookie, "UserNumber");
							    String displayName = getValue(cookie, "DisplayCn");
							    String publicToken = getValue(cookie, "PublicToken");
							    String secureToken = getValue(cookie, "SecureToken");
							    String persistentToken = getValue(cookie, "PersistentToken");
							    String userToken = getValue(cookie, "UserToken");
							    String extraInformation = getValue(cookie, "ExtraInformation");
							    String mobileVerification = getValue(cookie, "MobileVerification");
							    
							    Intent data = new Intent();
							    data.putExtra("UserNumber", uNumber);
							    data.putExtra("DisplayCn", displayName);
							    data.putExtra("PublicToken", publicToken);
							    data.putExtra("SecureToken", secureToken);
							    data.putExtra("PersistentToken", persistentToken);
							    data.putExtra("UserToken", userToken);
							    data.putExtra("ExtraInformation", extraInformation);
							    
							    if (mobileVerification != null) {
								    data.putExtra("MobileVerification", Boolean.parseBoolean(mobileVerification));
							    }
							    
							    curActivity.setResult(Activity.RESULT_OK, data);
							    curActivity.finish();
		
							    return true;
						   }
					    }
		
					    // With the PC sign type, any in-domain URL containing "catchLogin" ends
					    // the flow the same way an exit URL does.
					    if (url.contains("catchLogin") && Session.getSignType().equals("netmarblepc")) {
							String cookie = CookieManager.getInstance().getCookie(startUrl);
							String uNumber = getValue(cookie, "UserNumber");
							String displayName = getValue(cookie, "DisplayCn");
							String publicToken = getValue(cookie, "PublicToken");
							String secureToken = getValue(cookie, "SecureToken");
							String persistentToken = getValue(cookie, "PersistentToken");
							String userToken = getValue(cookie, "UserToken");
							String extraInformation = getValue(cookie, "ExtraInformation");
							String mobileVerification = getValue(cookie, "MobileVerification");
					    
							Intent data = new Intent();
							data.putExtra("UserNumber", uNumber);
							data.putExtra("DisplayCn", displayName);
							data.putExtra("PublicToken", publicToken);
							data.putExtra("SecureToken", secureToken);
							data.putExtra("PersistentToken", persistentToken);
							data.putExtra("UserToken", userToken);
							data.putExtra("ExtraInformation", extraInformation);
					    
							if (mobileVerification != null) {
							    data.putExtra("MobileVerification", Boolean.parseBoolean(mobileVerification));
							}
					    
							curActivity.setResult(Activity.RESULT_OK, data);
							curActivity.finish();
					    
							return true;
						   }
				   }

				   // Returning false lets the WebView load the in-domain URL itself.
				   return false;

			   } else {
				   // pages outside the sign-in domain open in an external app
				   Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				   // Uses request code 0, the same as the common-auth launches, so
				   // onActivityResult receives these results too.
				   curActivity.startActivityForResult(marketLaunch, 0);

				   return true;
			   }
		    }
	      });
	      
	      // Page alert and confirm calls become native dialogs. Returning true tells the WebView
	      // that the app answers the JsResult, so each one must end in confirm or cancel for the
	      // page script to continue.
	      webView.setWebChromeClient(new WebChromeClient() {
		        
		    @Override
		    public boolean onJsAlert(WebView view, String url, String message,
				    final JsResult result) {
		    	// Once the activity is finishing, the alert is cancelled at once.
		    	if (isFinished) {
		    		result.cancel();
		    	} else {	    
					int noticeId = ResourceUtility.getStringId(activity, "nm_sign_notice");
					isShowAlertDialog = true;
					// The dialog cannot be cancelled, so its only exit is OK, which confirms the
					// result and re-enables back handling.
					new AlertDialog.Builder(curActivity)
					.setTitle(noticeId)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
							result.confirm();
							isShowAlertDialog = false;
					  }
					})
					.setCancelable(false).create().show();
		    	}
			    
				return true;
		    }
			        
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Like onJsAlert, except that the dialog also has a Cancel button; either button
				// answers the JsResult and clears the flag.
				if (isFinished) {
					result.cancel();
				} else {					
					int noticeId = ResourceUtility.getStringId(activity, "nm_sign_notice");
					isShowAlertDialog = true;
					new AlertDialog.Builder(curActivity)
					  .setTitle(noticeId)
					  .setMessage(message)
					  .setPositiveButton(android.R.string.ok,
						   new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								 result.confirm();
								 isShowAlertDialog = false;
							}
						})
						.setNegativeButton(android.R.string.cancel,
						 new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog,int which) {
								   result.cancel();
								   isShowAlertDialog = false;
							  }
						 })
						 .setCancelable(false).create().show();
				}
				
				 return true;
			}
	        
			@Override
		    public void onProgressChanged(WebView view, int progress) {
			   // At 100 the progress bar hides and the WebView, hidden since onCreate, becomes
			   // visible; find-email and find-password pages then get the phone number. Any lower
			   // value shows the bar again.
			   if(100 == progress){
				    
				    if(progressBar != null) {
				    	progressBar.setVisibility(View.GONE);
				    } 
				    
				    if(webView != null) {
				    	webView.setVisibility(View.VISIBLE);
				    }
				    
				    final String curUrl = view.getUrl();    
				    if( TextUtils.isEmpty(curUrl) == false) {
				    	if(curUrl.contains(getUrlWithoutProtocol(findEmailUrl)) || curUrl.contains(getUrlWithoutProtocol(findPasswordUrl))) {
				    		// 전화번호 가져오기
				    		loadPhoneNumber(activity, view);
				    	}
				    }
			   }else {
				   if(progressBar != null) {
					   progressBar.setVisibility(View.VISIBLE);
				   }
			   }
		    }
	    });
	    
	    webView.loadUrl(url);
	    
	    backButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {

			   // Pops extra history entries so multi-step flows back out in one press. It pops two
			   // for find-number, find-email, agreement, and find-password or agreement
			   // mobile-auth pages, three for find-password and sign-up pages, and one otherwise.
			   if (webView.canGoBack()) {

				    if (currentUrl.contains(getUrlWithoutProtocol(findNoUrl))) {
					    webView.goBack();
					    webView.goBack();
				    } else if (currentUrl.contains(getUrlWithoutProtocol(findPasswordUrl))) {
					    webView.goBack();
					    webView.goBack();
					    webView.goBack();
				    } else if (currentUrl.contains(getUrlWithoutProtocol(mobileAuthUrl))) {
					    if (currentUrl.contains("findPassword")) {
						    webView.goBack();
						    webView.goBack();
					    } else if (currentUrl.contains("agreement")) {
						    webView.goBack();
						    webView.goBack();
					    } else {
						    webView.goBack();
					    }
				    } else if (currentUrl.contains(getUrlWithoutProtocol(findEmailUrl))) {
					    webView.goBack();
					    webView.goBack();
				    } else if (currentUrl.contains(getUrlWithoutProtocol(agreementUrl))) {
					    webView.goBack();
					    webView.goBack();
				    } else if (currentUrl.contains(getUrlWithoutProtocol(signUpUrl))) {
					    webView.goBack();
					    webView.goBack();
					    webView.goBack();
				    } else {
					    webView.goBack();
				    }
			   } else {
				   // With no history left, the press acts like onBackPressed.
				   if (!isShowAlertDialog) {
						isFinished = true;
						curActivity.setResult(Activity.RESULT_CANCELED, null);
						curActivity.finish();
				   }
			   }
		    }
	    });
	    
	    refreshButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
				// Runs the page's reloadPage function, then reloads, and clears isError so the
				// next finished load hides the error layout.
				String javascripFunction = "javascript:reloadPage()";
				
				webView.loadUrl(javascripFunction);
				webView.reload();
				isError = false;
		    }
	    });
	    
	    // Only created here; onResume registers it.
	    receiver = new SMSBroadcastReceiver();

	}

	@Override
	public void onDestroy() {
    
	}

	@Override
	public void onPause() {
	    // Pairs with onResume. unregisterReceiver throws IllegalArgumentException for a receiver
	    // that is not registered, so this relies on onResume having run first.
	    CookieSyncManager.getInstance().stopSync();
	    curActivity.unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
	    // Listens for SMS_RECEIVED broadcasts while the activity is in the foreground. A receiver
	    // registered this way gets its onReceive calls on the main thread, so it may touch webView
	    // directly.
	    CookieSyncManager.getInstance().startSync();
	    IntentFilter filter = new IntentFilter(SMS_RECEIVED);
	    curActivity.registerReceiver(receiver, filter);
	}
	
	/**
	 * 단말 수신 SMS 브로드캐스트 리시버
	 */
	public class SMSBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Returns the first six consecutive digits, or null if there are none. In a longer run
		 * only its first six count: "code 1234567" gives "123456", and "Your code is 482913."
		 * gives "482913".
		 */
		public String getVerificationCode(String message){
			String code = null;
			Pattern pattern = Pattern.compile("[0-9]{6}");	// 6자리 숫자
			Matcher matcher = pattern.matcher(message);
			
			if(matcher.find()){
				int index = matcher.start();
				code = message.substring(index, index + 6);		// 6자리 숫자
			}
			return code;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if( intent.getAction().equals(SMS_RECEIVED) ){
				Bundle bundle = intent.getExtras();
				if( bundle != null ){
					// Every PDU becomes an SmsMessage, but only the first message body is
					// searched, so a code carried only in a later part is missed.
					Object[] objects = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[objects.length];
					for(int i = 0; i < objects.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[])objects[i]);
					}
					if(messages.length > 0){
						String message = messages[0].getMessageBody();
						
						// The code is stored first. If the WebView shows one of the listed auth or
						// sign-up pages, it is injected and cleared at once; otherwise it waits
						// for onPageFinished on a confirm or self-auth page.
						verificationCode = getVerificationCode(message);
						if (verificationCode != null) {
							
							// 웹뷰에 verificationCode 설정
							String webCurrentUrl = webView.getUrl();
							
							if (webCurrentUrl != null) {
								if (webCurrentUrl.contains(getUrlWithoutProtocol(mobileConfirmUrl))
										|| webCurrentUrl.contains(getUrlWithoutProtocol(signUpUrl))
										|| webCurrentUrl.contains(getUrlWithoutProtocol(mobileSelfAuthUrl))
										|| webCurrentUrl.contains(getUrlWithoutProtocol(mobileAuthUrl))
										|| webCurrentUrl.contains(getUrlWithoutProtocol(adultMobileSelfAuthUrl))) {
									
									String loadUrl = "javascript:setMySmsNumber('" + verificationCode + "')";
									webView.loadUrl(loadUrl);																										
									verificationCode = null;
								}
							}
						}
					}
				}
			}
		}
	}
	
}
