/*
 * Signs a user in and out, keeps the session tokens, and opens a WebView-based SignActivity for
 * the account pages. Initialization must run first. It loads every URL from Session constants into
 * a SignConfiguration and creates the storage that keeps tokens and the channel code across
 * launches; until then signConfig and storage are null. Interactive flows (web sign-in, sign-up,
 * account edits, self-auth, policy pages) launch SignActivity with a start URL and exit URLs.
 * Their outcome comes back through onActivityResult, which routes it to the listener saved by the
 * launching call. Token flows (stored-token sign-in, device sign-in, PC channel sign-in, refresh,
 * disconnect) post forms through SignThread and parse the JSON reply in a callback, updating the
 * shared token fields, storage and WebView cookies. The two cookie getters rebuild their cached
 * strings from those fields whenever isRefresh has been set.
 */
package net.zalvovan.m.sign.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.SignActivity;
import net.zalvovan.m.sign.facebook.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.facebook.impl.network.SignCallback;
import net.zalvovan.m.sign.facebook.impl.network.SignThread;
import net.zalvovan.m.sign.listener.AddInfoListener;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.DisconnectFromChannelListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SelfAuthListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the current session in plain fields shared by every flow below. A later flow
 * overwrites what an earlier one set, and destroy or signOut reset the fields to null.
 */
public class SignImpl extends Sign
{
	/**
	 * The same configuration key names that getConfiguration looks up through
	 * Session.getConstants.
	 */
	public static final String[] URLS = { "device_signin_url", "device_channel_signin_url", "signin_url", "slogin_url", "slogin_result_url", "slogin_complete_url", "ssend_mail_form_url", "ssign_up_url", "sign_up_complete_url", "add_info_url", "add_info_complete_url", "find_id_url", "find_password_url", "find_no_url", "modify_password_url", "modify_phone_number_url", "modify_id_url", "modify_password_complete_url", "modify_phone_number_complete_url", "modify_id_complete_url", "mobile_self_auth_url", "mobile_auth_url", "mobile_confirm_url", "mobile_confirm_url", "nation_list_url", "refresh_token_url", "policy_url", "stipulation_url", "agreement_url", "domain", "fb_signin_catch_url", "pc_signin_url", "pc_signin_catch_url", "channel_signin_url", "adult_mobile_self_auth_in_client_url", "adult_mobile_self_auth_in_client_complete_url", "adult_mobile_self_auth_url", "pc_ssign_up_url", "pc_agreement_url", "pc_sign_up_complete_url", "pc_find_id_url", "pc_find_password_url", "pc_create_account_url", "pc_policy_url", "pc_stipulation_url", "pc_common_auth_url", "profile_url" };
	/**
	 * onActivityResult and each startActivityForResult call use these values as number literals,
	 * so a change here must be repeated there.
	 */
	static final int REQUEST_SIGN_IN = 100001;
	static final int REQUEST_MODIFY_PASSWORD = 100011;
	static final int REQUEST_MODIFY_PHONE_NUMBER = 100012;
	static final int REQUEST_MODIFY_ID = 100013;
	static final int REQUEST_SIGN_UP = 100021;
	static final int REQUEST_ADD_INFO = 100022;
	static final int REQUEST_SELF_AUTH = 100023;
	/**
	 * A SignActivity result code that onActivityResult treats as a hand-off to pcChannelSignIn
	 * rather than a final result.
	 */
	static final int RESULT_REQUEST_CHANNEL_SIGN_IN = -2;
	/**
	 * Intent extra keys shared with SignActivity; createDefaultIntent and the flow methods also
	 * write the same names as string literals.
	 */
	static final String GAME_CODE = "game_code";
	static final String ENCRYPTED_DEVICE_KEY = "encrypted_device_key";
	static final String USER_ID = "user_id";
	static final String PERSISTENT_TOKEN = "persistent_token";
	static final String SERVER_DATA = "serverData";
	static final String DOMAIN = "domain";
	static final String START_URL = "start_url";
	static final String EXIT_URL = "exit_url";
	/**
	 * Extra names read from SignActivity's result for the PC hand-off. The mnui and
	 * NM_persistentSignToken names are also the cookie names that pcChannelSignIn and autoSignIn
	 * write, and NM_PublicToken is one of the names clearCookiesForDomain drops.
	 */
	static final String COOKIE_MNUI = "mnui";
	static final String COOKIE_NM_PUBLIC_TOKEN = "NM_PublicToken";
	static final String COOKIE_NM_PERSISTENT_TOKEN = "NM_persistentSignToken";
	/**
	 * Configuration key names passed to Session.getConstants by getConfiguration; many of them
	 * also serve as extra keys in createDefaultIntent.
	 */
	static final String URL_SIGN_IN = "signin_url";
	static final String URL_DEVICE_SIGN_IN = "device_signin_url";
	static final String URL_DEVICE_CHANNEL_SIGN_IN = "device_channel_signin_url";
	static final String URL_LOGIN = "slogin_url";
	static final String URL_LOGIN_RESULT = "slogin_result_url";
	static final String URL_LOGIN_COMPLETE = "slogin_complete_url";
	static final String URL_SEND_MAIL_FORM = "ssend_mail_form_url";
	static final String URL_SIGN_UP = "ssign_up_url";
	static final String URL_SIGN_UP_COMPLETE = "sign_up_complete_url";
	static final String URL_ADD_INFO = "add_info_url";
	static final String URL_ADD_INFO_COMPLETE = "add_info_complete_url";
	static final String URL_FIND_EMAIL = "find_id_url";
	static final String URL_FIND_PASSWORD = "find_password_url";
	static final String URL_FIND_NO = "find_no_url";
	static final String URL_MODIFY_PASSWORD = "modify_password_url";
	static final String URL_MODIFY_MOBILE = "modify_phone_number_url";
	static final String URL_MODIFY_ID = "modify_id_url";
	static final String URL_MODIFY_PASSWORD_COMPLETE = "modify_password_complete_url";
	static final String URL_MODIFY_MOBILE_COMPLETE = "modify_phone_number_complete_url";
	static final String URL_MODIFY_ID_COMPLETE = "modify_id_complete_url";
	static final String URL_MOBILE_SELF_AUTH = "mobile_self_auth_url";
	static final String URL_MOBILE_AUTH = "mobile_auth_url";
	static final String URL_MOBILE_CONFIRM = "mobile_confirm_url";
	static final String URL_NATION_LIST = "nation_list_url";
	static final String URL_REFRESH_TOKEN = "refresh_token_url";
	static final String URL_POLICY = "policy_url";
	static final String URL_STIPULATION = "stipulation_url";
	static final String URL_AGREEMENT = "agreement_url";
	static final String URL_FACEBOOK_SIGNIN_CATCH = "fb_signin_catch_url";
	static final String URL_PC_SIGNIN = "pc_signin_url";
	static final String URL_PC_SIGNIN_CATCH = "pc_signin_catch_url";
	static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
	static final String URL_ADULT_MOBILE_SELF_AUTH_IN_CLIENT_URL = "adult_mobile_self_auth_in_client_url";
	static final String URL_ADULT_MOBILE_SELF_AUTH_IN_CLIENT_COMPLETE_URL = "adult_mobile_self_auth_in_client_complete_url";
	static final String URL_ADULT_MOBILE_SELF_AUTH_URL = "adult_mobile_self_auth_url";
	static final String URL_PC_SSGIN_UP_URL = "pc_ssign_up_url";
	static final String URL_PC_AGREEMENT_URL = "pc_agreement_url";
	static final String URL_PC_SIGN_UP_COMPLETE_URL = "pc_sign_up_complete_url";
	static final String URL_PC_FIND_ID_URL = "pc_find_id_url";
	static final String URL_PC_FIND_PASSWORD_URL = "pc_find_password_url";
	static final String URL_PC_CREATE_ACCOUNT_URL = "pc_create_account_url";
	static final String URL_PC_POLICY_URL = "pc_policy_url";
	static final String URL_PC_STIPULATION_URL = "pc_stipulation_url";
	static final String URL_PC_COMMON_AUTH_URL = "pc_common_auth_url";
	static final String URL_PRPFILE = "profile_url";
	/**
	 * Path appended to the profile URL by disconnetFromChannel.
	 */
	static final String DEVICE_USER_DISCONNECT_FACEBOOK = "/device/user/disconnect/facebook";
	/**
	 * Member names in JSON sign-in replies and extra names in SignActivity's success intent.
	 * PublicToken and SecureToken also start the cookie strings built by getCookies.
	 */
	static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
	static final String COOKIE_SECURE_TOKEN = "SecureToken";
	static final String COOKIE_PERSISTENT_TOKEN = "PersistentToken";
	static final String COOKIE_USER_NUMBER = "UserNumber";
	static final String COOKIE_DISPLAY_CN = "DisplayCn";
	static final String COOKIE_MOBILE_VERIFICATION = "MobileVerification";
	static final String COOKIE_USER_TOKEN = "UserToken";
	static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
	/**
	 * Boolean extras on a canceled result. onActivityResult checks INVALID_TOKEN first, so it wins
	 * when both are set.
	 */
	static final String INVALID_TOKEN = "InvalidToken";
	static final String TIME_OUT = "TimeOut";
	static final String TOAST_VISIBILITY = "toast_visibility";
	static final String VERSION = "2.2.1_r2";
	private static final String TAG = "ZalvovanS.Sign";
	/**
	 * Copied from Session in initialize; gates the System.out traces of URLs and raw responses.
	 */
	boolean isLogging = false;
	/**
	 * Set by every flow that receives new tokens. The first cookie getter called afterwards
	 * discards both cookie caches and resets it, so both getters rebuild from the new tokens.
	 */
	boolean isRefresh = false;

	/**
	 * Taken from the most recent Activity passed in. The device autoSignIn and refreshToken
	 * callbacks create CookieSyncManager with it, so an Activity-taking method such as initialize
	 * must run before them.
	 */
	Context applicationContext;

	/**
	 * Used by autoSignIn(listener) to relaunch SignActivity and by network callbacks for cookie
	 * syncing; each Activity-taking entry point replaces it.
	 */
	Activity activity;

	/**
	 * Shared by every sign-in path and overwritten by each new call. Network callbacks and
	 * onActivityResult report to whichever listener was set last.
	 */
	SignInListener signInListener;

	private SignUpListener signUpListener;

	private AddInfoListener addInfoListener;
	private ModifyPasswordListener modifyPasswordListener;

	private ModifyPhoneNumberListener modifyPhoneNumberListener;

	private ModifyIdListener modifyIdListener;

	private SelfAuthListener selfAuthListener;

	/**
	 * Set in initialize from Session. It is sent with every sign-in request and keys the stored
	 * channel code.
	 */
	String gameCode;

	/**
	 * Saved by initialize and forwarded only by signUp; the other flows take the key as a
	 * parameter.
	 */
	private String encryptedDeviceKey;

	String cn;

	String pinId;

	/**
	 * A non-null value is what isSigned and refreshToken treat as an active session; the cookie
	 * getters build their strings from it.
	 */
	String publicToken;

	String secureToken;

	/**
	 * Kept in step with storage: sign-in successes save it, failed silent sign-ins and signOut
	 * clear the stored copy, and isSigned compares the two.
	 */
	String persistentToken;

	/**
	 * Set only from a web sign-in or sign-up result; getServerData builds a JSON object from it
	 * when no server data arrived.
	 */
	private String userToken;

	private String extraInformation;

	boolean mobileVerification;

	/**
	 * Cached output of getCookies, reused until isRefresh is set.
	 */
	private List<String> cookies;

	/**
	 * Cached output of getCookiesWithoutDomain, discarded together with cookies.
	 */
	private List<String> cookiesWithoutDomain;

	JSONObject serverData;
	/**
	 * Returned by both getChannelData methods; destroy and signOut reset it to null.
	 */
	private ChannelData channelData;
	/**
	 * Created in initialize. It keeps the persistent token, channel code, PC token, mnui and last
	 * user id across launches.
	 */
	SDCardCommonFileStorage storage;

	/**
	 * Null until initialize succeeds; every URL-based flow reads its addresses from here.
	 */
	SignConfiguration signConfig;

	/**
	 * Second stage of initialization, reached once Session reports status 2 or higher. A null
	 * configuration is reported as 65537 and leaves signConfig null, so no URL-based flow can run
	 * until initialization succeeds.
	 */
	final void initialize(InitializeListener listener) {
		isLogging = Session.isLogging();

		this.storage = new SDCardCommonFileStorage();
		this.gameCode = Session.getGameCode();
		mobileVerification = false;

		this.signConfig = getConfiguration();
		if (null != this.signConfig) {
			listener.onInitialized(new Result("NETMARBLES_SDK", 0, "Success"));
		}
		else {
			listener.onInitialized(new Result("NETMARBLES_SDK", 65537, "Sign initialize fail"));
		}
	}

	/**
	 * Drops only the in-memory session. Unlike signOut, it leaves the stored tokens, channel code
	 * and WebView cookies in place, so autoSignIn can still restore the session.
	 */
	@Override
	public void destroy(Context paramContext) {
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		persistentToken = null;
		userToken = null;
		extraInformation = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
	}

	/**
	 * Wipes the WebView cookie store and puts back every pair visible for the URL except the token
	 * names listed below, so those names end up deleted for that URL.
	 */
	private void clearCookiesForDomain(Context context, String url)
	{
		CookieSyncManager.createInstance(context).sync();
		
		CookieManager cookieManager = CookieManager.getInstance();
		
		// getCookie returns the pairs for the URL as one "a=1; b=2" string, or null when there are
		// none; in that case nothing is removed.
		String cookieString = cookieManager.getCookie(url);
		if (null != cookieString)
		{
			// Names in this list are not restored after the wipe; every other pair is kept.
			List<String> exceptCookie = new ArrayList<String>();
			exceptCookie.add(COOKIE_SECURE_TOKEN);
			exceptCookie.add(COOKIE_NM_PUBLIC_TOKEN);
			exceptCookie.add(COOKIE_PUBLIC_TOKEN);
			exceptCookie.add("SSOValidate");
			List<String> removeAfter = new ArrayList<String>();
			// Example: "PublicToken=x; lang=ko" splits into "PublicToken=x" and " lang=ko". The
			// first is in the list and dropped; the second has key "lang" after trimming and is
			// kept with its leading space.
			String[] tempArray = cookieString.split(";");
			int i = 0;
			for (i = 0; i < tempArray.length; i++) {
				String str = tempArray[i];
				
				String[] tempStr = str.split("=");
				
				// A piece that is exactly "=" splits into an empty array and is skipped.
				if (0 >= tempStr.length) {
					continue;
				}
				
				String tempKey = tempStr[0].trim();
				if ((TextUtils.isEmpty(tempKey)) || 
						(exceptCookie.contains(tempKey)))
				{
					continue;
				}
				
				// The whole original piece is stored, so a value that itself contains "=" is
				// restored unchanged.
				removeAfter.add(str);
			}
			
			// removeAllCookie clears cookies for every domain, not only this URL; only the pairs
			// read for this URL are put back, and they are set against the URL itself.
			cookieManager.removeAllCookie();
			try
			{
				// Waits half a second between the wipe and the restore. An interrupt only prints
				// its trace, and the restore still runs.
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
			  e.printStackTrace();
			}
			
			for (i = 0; i < removeAfter.size(); i++) {
				cookieManager.setCookie(url, (String)removeAfter.get(i));
			}
		}
	}
	
	/**
	 * Builds the base SignActivity intent carrying the configured URLs and the game code. Each
	 * caller then adds start_url, exit_url and any flow-specific extras before launching.
	 */
	private Intent createDefaultIntent(Activity paramActivity)
	{
		Intent localIntent = new Intent(paramActivity, SignActivity.class);
		
		localIntent.putExtra("slogin_url", this.signConfig.getLoginUrl());
		localIntent.putExtra("device_channel_signin_url", this.signConfig.getDeviceChannelSignInUrl());
		localIntent.putExtra("slogin_result_url", this.signConfig.getLoginResultUrl());
		localIntent.putExtra("slogin_complete_url", this.signConfig.getLoginCompleteUrl());
		localIntent.putExtra("ssend_mail_form_url", this.signConfig.getSendMailFormUrl());
		localIntent.putExtra("ssign_up_url", this.signConfig.getSignUpUrl());
		localIntent.putExtra("add_info_url", this.signConfig.getAddInfoUrl());
		localIntent.putExtra("find_id_url", this.signConfig.getFindEmailUrl());
		localIntent.putExtra("find_password_url", this.signConfig.getFindPasswordUrl());
		localIntent.putExtra("find_no_url", this.signConfig.getFindNoUrl());
		localIntent.putExtra("modify_id_url", this.signConfig.getModifyIdUrl());
		localIntent.putExtra("modify_password_url", this.signConfig.getModifyPasswordUrl());
		localIntent.putExtra("modify_phone_number_url", this.signConfig.getModifyPhoneNumberUrl());
		localIntent.putExtra("mobile_self_auth_url", this.signConfig.getMobileSelfAuthUrl());
		localIntent.putExtra("mobile_auth_url", this.signConfig.getMobileAuthUrl());
		localIntent.putExtra("mobile_confirm_url", this.signConfig.getMobileConfirmUrl());
		localIntent.putExtra("nation_list_url", this.signConfig.getNationListUrl());
		localIntent.putExtra("policy_url", this.signConfig.getPolicyUrl());
		localIntent.putExtra("stipulation_url", this.signConfig.getStipulationUrl());
		localIntent.putExtra("agreement_url", this.signConfig.getAgreementUrl());
		// Only the first configured domain is passed, and getDomain must return at least one entry
		// or get(0) throws.
		localIntent.putExtra("domain", (String)this.signConfig.getDomain().get(0));
		localIntent.putExtra("game_code", this.gameCode);
		
		localIntent.putExtra("fb_signin_catch_url", this.signConfig.getFacebookSigninCatchUrl());
		localIntent.putExtra("pc_signin_catch_url", this.signConfig.getPcSignInCatchUrl());
		localIntent.putExtra("pc_signin_url", this.signConfig.getPcSignInUrl());
		localIntent.putExtra("adult_mobile_self_auth_url", this.signConfig.getAdultMobileSelfAuthUrl());
		localIntent.putExtra("pc_ssign_up_url", this.signConfig.getPcSSignUpUrl());
		localIntent.putExtra("pc_agreement_url", this.signConfig.getPcAgreementUrl());
		localIntent.putExtra("pc_find_id_url", this.signConfig.getPcFindIdUrl());
		localIntent.putExtra("pc_find_password_url", this.signConfig.getPcFindPasswordUrl());
		localIntent.putExtra("pc_create_account_url", this.signConfig.getPcCreateAccountUrl());
		localIntent.putExtra("pc_policy_url", this.signConfig.getPcPolicyUrl());
		localIntent.putExtra("pc_stipulation_url", this.signConfig.getPcStipulationUrl());
		localIntent.putExtra("pc_common_auth_url", this.signConfig.getPcCommonAuthUrl());
		
		return localIntent;
	}
	
	/**
	 * Second half of the PC channel sign-in. It exchanges the access token that SignActivity
	 * returned with result -2 for a session at the channel sign-in URL. persistenToken and mnui
	 * are not sent; they are stored and written back as cookies once the server accepts. Results
	 * always go to the signInListener field, so the sign-in flow that led here must have set it.
	 */
	private void pcChannelSignIn(String accessToken, final String persistenToken, final String mnui)
	{
		String urlString = this.signConfig.getChannelSignInUrl();
		String locale = Locale.getDefault().toString();
		Map<String, String> list = new HashMap<String, String>();
		// Form fields posted by SignThread; the channel code is fixed for this path.
		list.put("channelCode", "4");
		list.put("gameCode", this.gameCode);
		list.put("accessToken", accessToken);
		list.put("locale", locale);
		list.put("isPersisted", "true");
		
		if (this.isLogging) {
			System.out.println("url : " + urlString);
		}
		NetworkEnvironment localNetworkEnvironment = new NetworkEnvironment(urlString, "POST");

		new SignThread(localNetworkEnvironment, null, new SignCallback() {
			@Override
			public void onReceive(int errorCode, String params) {
				// Only HTTP 200 and 201 count as a reply; any other status is reported as 69633
				// with the status in the message.
				if (200 != errorCode && 201 != errorCode) {
					Result localResult = new Result("NETMARBLES_SDK", 69633, "channel sign-in http network error : " + errorCode);

					signInListener.onSignIn(localResult);
				} else {
					try {
						if (isLogging) {
							System.out.println(params);
						}
						JSONObject jsonObject = new JSONObject(params);
						JSONObject response = jsonObject.getJSONObject("response");
						int errorCodeTemp = response.getInt("errorCode");
						String errorMsg = response.getString("errorMessage");

						// A server code of -1001 becomes 77825 and any other non-zero code becomes
						// 65538, both carrying the server's message.
						if (-1001 == errorCodeTemp) {
							Result localResult = new Result("NETMARBLES_SDK", 77825, errorMsg);
							signInListener.onSignIn(localResult);
						} else if (0 == errorCodeTemp) {
							// getJSONObject and getString throw when a member is missing, which
							// lands in the catch below as 69634. SecureToken is optional, read
							// through optJSONObject with its value under the "$" member.
							serverData = response.getJSONObject("servers");

							JSONObject cookies = response.getJSONObject("cookies");
							publicToken = cookies.getString(SignImpl.COOKIE_PUBLIC_TOKEN);
							// Set so the next cookie getter call rebuilds its strings from the new
							// public token.
							isRefresh = true;
							
							JSONObject stObject = cookies.optJSONObject(SignImpl.COOKIE_SECURE_TOKEN);
							if (null != stObject) {
								secureToken = stObject.optString("$");
							}

							JSONObject client = response.getJSONObject("clients");
							cn = client.getString("cn");
							pinId = client.getString(SignImpl.COOKIE_DISPLAY_CN);
							persistentToken = client.getString("PersistentSignToken");

							// The listener hears success before storage and cookies are written.
							// Code inside onSignIn therefore sees the new fields but not yet the
							// stored channel code or the cookies.
							Result localResult = new Result("NETMARBLES_SDK", 0, "success");
							signInListener.onSignIn(localResult);

							// Records the PC channel so that a later autoSignIn(listener) takes
							// the cookie-replay branch with the saved token and mnui.
							storage.saveChannelCode(gameCode, "netmarblepc");
							storage.saveNMPersistentSignToken(persistenToken);
							storage.saveMnui(mnui);
							// An empty server token is not stored, so the previously stored value
							// stays.
							if ((persistentToken != null) && (0 != persistentToken.length())) {
								storage.savePersistentToken(persistentToken);
							}

							CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);

							CookieManager cookieManager = CookieManager.getInstance();

							// Sets the PublicToken cookie on every configured domain, then the
							// mnui and PC token cookies; for mnui "u1" the string is "mnui=u1; ".
							// startSync flushes them.
							for (String str1 : getCookiesWithoutDomain()) {
								for (String str2 : signConfig.getDomain()) {
									cookieManager.setCookie(str2, str1);
								}
							}
							for (String domainStr : signConfig.getDomain()) {
								cookieManager.setCookie(domainStr, "mnui=" + mnui + "; ");
								cookieManager.setCookie(domainStr, "NM_persistentSignToken=" + persistenToken + "; ");
							}
							cookieSyncManager.startSync();
						} else {
							Result localResult = new Result("NETMARBLES_SDK", 65538, errorMsg);
							signInListener.onSignIn(localResult);
						}
					} catch (JSONException localJSONException) {
						localJSONException.printStackTrace();
						
						Result localResult = new Result("NETMARBLES_SDK", 69634, localJSONException.getMessage());
						signInListener.onSignIn(localResult);
					}
				}
			}
		}).start(list);
	}

	/**
	 * Signs in silently by posting the persistent token already held in the field. Only null is
	 * rejected here, as 77825 without a request; the public callers reach this method only after
	 * checking for an empty token.
	 */
	private void signIn(final SignInListener listener) {
		if (null == persistentToken) {
			Result localResult = new Result("NETMARBLES_SDK", 77825, "not exist persistent token");
			listener.onSignIn(localResult);
		} else {
			signInListener = listener;

			String str = signConfig.getSignInUrl();
			if (isLogging) {
				System.out.println("url : " + str);
			}
			NetworkEnvironment localNetworkEnvironment = new NetworkEnvironment(str, "POST");

			SignCallback callback = new SignCallback() {
				@Override
				public void onReceive(int errorCode, String params) {
					// An HTTP failure reports 65539 and keeps the stored token, so the same silent
					// sign-in can be retried later.
					if (200 != errorCode && 201 != errorCode) {
						if (isLogging) {
							System.out.println("errorCode : " + errorCode + ", response : " + params);
						}
						Result localResult = new Result("NETMARBLES_SDK", 65539, "Network is unavailable");
						listener.onSignIn(localResult);
					} else {
						try {
							if (isLogging) {
								System.out.println("response : " + params);
							}
							JSONObject jsonObj = new JSONObject(params);
							jsonObj = jsonObj.getJSONObject("response");

							int code = jsonObj.getInt("errorCode");
							String msg = jsonObj.getString("errorMessage");
							// Code 0 refreshes every session field from the reply. Any other code,
							// or an unparsable body, clears the stored token so the next
							// signIn(Activity, ...) falls back to the web login.
							if (0 == code) {
								serverData = jsonObj.getJSONObject("servers");

								JSONObject cookies = jsonObj.getJSONObject("cookies");
								publicToken = cookies.getString(SignImpl.COOKIE_PUBLIC_TOKEN);
								isRefresh = true;

								JSONObject stObject = cookies.optJSONObject(SignImpl.COOKIE_SECURE_TOKEN);
								if (null != stObject) {
									secureToken = stObject.optString("$");
								}

								JSONObject client = jsonObj.getJSONObject("clients");

								cn = client.getString("cn");
								pinId = client.getString(SignImpl.COOKIE_DISPLAY_CN);
								// Unlike the PC path, MobileVerification is required here; a reply
								// without it throws and is reported as an invalid token.
								mobileVerification = client.getBoolean(SignImpl.COOKIE_MOBILE_VERIFICATION);
								persistentToken = client.getString("PersistentSignToken");
								// The server may rotate the token; a non-empty new value replaces
								// the stored one.
								if ((null != persistentToken) && (0 != persistentToken.length())) {
									storage.savePersistentToken(persistentToken);
								}

								Result result = new Result("NETMARBLES_SDK", 0, "success");
								signInListener.onSignIn(result);

								// Marks this as a regular sign-in for autoSignIn(listener),
								// overwriting a PC channel code saved earlier.
								storage.saveChannelCode(gameCode, "netmarbles");

								CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);

								CookieManager cookieManager = CookieManager.getInstance();

								for (String str1 : getCookiesWithoutDomain()) {
									for (String str2 : signConfig.getDomain()) {
										cookieManager.setCookie(str2, str1);
									}
								}
								cookieSyncManager.startSync();
							} else {
								storage.savePersistentToken(null);
								Result result = new Result("NETMARBLES_SDK", 77825, msg);
								signInListener.onSignIn(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();

							storage.savePersistentToken(null);
							listener.onSignIn(new Result("NETMARBLES_SDK", 77825, "invalid token"));
						}
					}
				}
			};
			// Request body: the persistent token, game code, default locale such as "en_US", and a
			// persisted flag.
			String locale = Locale.getDefault().toString();
			Map<String, String> list = new HashMap<String, String>();
			list.put("persistentSignToken", persistentToken);
			list.put("gameCode", gameCode);
			list.put("locale", locale);
			list.put("isPersisted", "true");

			new SignThread(localNetworkEnvironment, null, callback).start(list);
		}
	}
	
	/**
	 * Launches the add-info page. onActivityResult reports to addInfoListener under
	 * REQUEST_ADD_INFO, and a success there changes no token fields.
	 */
	@Override
	public void addInfo(Activity paramActivity, String encryptedDeviceKey, AddInfoListener paramAddInfoListener)
	{
		this.addInfoListener = paramAddInfoListener;
		this.activity = paramActivity;
		this.applicationContext = paramActivity.getApplicationContext();
		Intent localIntent = createDefaultIntent(paramActivity);
		localIntent.putExtra("start_url", this.signConfig.getAddInfoUrl());
		localIntent.putExtra("exit_url", this.signConfig.getAddInfoCompleteUrl());
		localIntent.putExtra("encrypted_device_key", encryptedDeviceKey);

		paramActivity.startActivityForResult(localIntent, 100022);
	}
	
	/**
	 * Device-based sign-in that posts the encrypted device key instead of a persistent token; the
	 * reply is parsed like the silent sign-in's.
	 */
	@Override
	public void autoSignIn(String encryptedDeviceKey, final SignInListener listener)
	{
		signInListener = listener;

		String urlString = signConfig.getDeviceSignInUrl();
		if (isLogging) {
			System.out.println("url : " + urlString);
		}
		NetworkEnvironment localNetworkEnvironment = new NetworkEnvironment(urlString, "POST");

		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int errorCode, String params) {
				// Every non-2xx status is reported as 69633 "time out", whatever the actual cause.
				if (200 != errorCode && 201 != errorCode) {
					if (isLogging) {
						System.out.println("errorCode : " + errorCode + ", response : " + params);
					}
					Result localResult = new Result("NETMARBLES_SDK", 69633, "time out");
					listener.onSignIn(localResult);
				} else {
					try {
						if (isLogging) {
							System.out.println("response : " + params);
						}
						JSONObject localJSONObject = new JSONObject(params);
						localJSONObject = localJSONObject.getJSONObject("response");

						int code = localJSONObject.getInt("errorCode");
						String msg = localJSONObject.getString("errorMessage");
						if (0 == code) {
							serverData = localJSONObject.getJSONObject("servers");

							JSONObject cookies = localJSONObject.getJSONObject("cookies");
							publicToken = cookies.getString(SignImpl.COOKIE_PUBLIC_TOKEN);
							
							JSONObject stoObject = cookies.optJSONObject(SignImpl.COOKIE_SECURE_TOKEN);
							if (null != stoObject) {
								secureToken = stoObject.optString("$");
							}
							
							JSONObject client = localJSONObject.getJSONObject("clients");
							cn = client.getString("cn");
							pinId = client.getString(SignImpl.COOKIE_DISPLAY_CN);
							mobileVerification = client.getBoolean(SignImpl.COOKIE_MOBILE_VERIFICATION);
							// optString turns a missing PersistentSignToken into an empty string.
							// That replaces the field but is not saved, so isSigned later treats
							// the session as signed without checking storage.
							persistentToken = client.optString("PersistentSignToken");
							if ((null != persistentToken) && (0 != persistentToken.length())) {
								storage.savePersistentToken(persistentToken);
							}

							isRefresh = true;
							Result localResult = new Result("NETMARBLES_SDK", 0, "success");
							signInListener.onSignIn(localResult);

							storage.saveChannelCode(gameCode, "netmarbles");

							// Relies on applicationContext from an earlier Activity-taking call,
							// since this overload receives no Context.
							CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);

							CookieManager cookieManager = CookieManager.getInstance();

							for (String str1 : getCookiesWithoutDomain()) {
								for (String str2 : signConfig.getDomain()) {
									cookieManager.setCookie(str2, str1);
								}
							}
							cookieSyncManager.startSync();
						} else {
							// A refusal clears the stored persistent token, as in the silent
							// sign-in.
							storage.savePersistentToken(null);
							Result localResult = new Result("NETMARBLES_SDK", 77825, msg);
							signInListener.onSignIn(localResult);
						}
					} catch (JSONException localJSONException) {
						localJSONException.printStackTrace();

						storage.savePersistentToken(null);
						listener.onSignIn(new Result("NETMARBLES_SDK", 77825, "invalid token"));
					}
				}
			}
		};
		String locale = Locale.getDefault().toString();
		Map<String, String> list = new HashMap<String, String>();
		list.put("encryptedDeviceKey", encryptedDeviceKey);
		list.put("gameCode", gameCode);
		list.put("locale", locale);
		list.put("isPersisted", "true");

		new SignThread(localNetworkEnvironment, null, callback).start(list);
	}

	/**
	 * Restores a session from the stored channel code, compared ignoring case. The regular code
	 * reloads the persistent token and reuses the silent signIn. The PC code rebuilds its cookies
	 * and reopens SignActivity at the PC sign-in URL, whose -2 result leads to pcChannelSignIn. A
	 * missing or unknown code reports 77825 at once.
	 */
	@Override
	public void autoSignIn(SignInListener listener) {
		String channelCode = storage.loadChannelCode(gameCode);
		if ((null == channelCode) || (0 == channelCode.length())) {
			listener.onSignIn(new Result("NETMARBLES_SDK", 77825, "not exist channel code"));
		} else if (channelCode.equalsIgnoreCase("netmarbles")) {
			// The stored token replaces the field before the check, so an empty store leaves
			// persistentToken empty.
			persistentToken = storage.loadPersistentToken();
			if ((null == persistentToken) || (0 == persistentToken.length())) {
				listener.onSignIn(new Result("NETMARBLES_SDK", 77825, "not exist persistent token"));
			} else {
				signIn(listener);
			}
		} else if (channelCode.equalsIgnoreCase("netmarblepc")) {
			// Set before launching because the answer arrives later through onActivityResult and
			// pcChannelSignIn.
			signInListener = listener;

			String persistentSignToken = storage.loadNMPersistentSignToken();

			String mnui = storage.loadMmui();

			// Both checks run so the message names every missing value; with both absent the two
			// texts are joined by a newline.
			boolean isError = false;
			StringBuffer errorMsg = new StringBuffer();

			if (TextUtils.isEmpty(persistentSignToken)) {
				errorMsg.append("not exist NMPersistentSignToken token\n");
				isError = true;
			}
			if (TextUtils.isEmpty(mnui)) {
				errorMsg.append("not exist mnui token");
				isError = true;
			}
			if (!isError) {
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);

				CookieManager cookieManager = CookieManager.getInstance();

				// Drops the listed token cookies for the PC sign-in URL before the stored mnui and
				// token cookies are written for each domain.
				clearCookiesForDomain(applicationContext, signConfig.getPcSignInUrl());

				for (String str : signConfig.getDomain()) {
					cookieManager.setCookie(str, "mnui=" + mnui + "; ");
					cookieManager.setCookie(str, "NM_persistentSignToken=" + persistentSignToken + "; ");
				}
				cookieSyncManager.startSync();
				if (isLogging) {
					String str = "cookie : " + cookieManager.getCookie(signConfig.getPcSignInUrl());
				}
				// Uses the Activity remembered from an earlier call, since this overload takes
				// none.
				Intent localIntent = createDefaultIntent(activity);
				localIntent.putExtra("start_url", signConfig.getPcSignInUrl());
				localIntent.putExtra("exit_url", signConfig.getPcSignInCatchUrl());
				activity.startActivityForResult(localIntent, 100001);
			} else {
				Result localResult = new Result("NETMARBLES_SDK", 77825, errorMsg.toString());
				listener.onSignIn(localResult);
			}
		} else {
			Result localResult = new Result("NETMARBLES_SDK", 77825, "invalid channel code");
			listener.onSignIn(localResult);
		}
	}

	@Override
	public void closeChannelSession() {
	}

	/**
	 * Asks the profile service, by PUT, to detach the linked Facebook login. The request is
	 * authenticated by the public token cookie, and the form map is empty.
	 */
	@Override
	public void disconnetFromChannel(final DisconnectFromChannelListener listener) {
		String str1 = signConfig.getProfileUrl();
		StringBuilder stringBuilder = new StringBuilder(String.valueOf(str1));
		str1 = stringBuilder.append(DEVICE_USER_DISCONNECT_FACEBOOK).toString();

		Map<String, String> list = new HashMap<String, String>();
		if (isLogging) {
			String logMessage = "url : " + str1;
		}
		NetworkEnvironment localNetworkEnvironment = new NetworkEnvironment(str1, "PUT");

		SignThread thread = new SignThread(localNetworkEnvironment, null, new SignCallback() {
			@Override
			public void onReceive(int errorCode, String params) {
				if (200 != errorCode && 201 != errorCode) {
					if (isLogging) {
						System.out.println("errorCode : " + errorCode + ", response : " + params);
					}
					listener.onDisconnected(new Result("NETMARBLES_SDK", 65539, "Network is unavailable"));
				} else {
					try {
						if (isLogging) {
							System.out.println(params);
						}
						JSONObject jsonObject = new JSONObject(params);

						// Success means a "result" member equal to "true" ignoring case. A missing
						// member defaults to "false", and the optional "msg" becomes the failure
						// text for 65538.
						String str1 = jsonObject.optString("result", "false");
						String str2 = jsonObject.optString("msg", new String());

						if (str1.equalsIgnoreCase("true")) {
							Result localResult = new Result("NETMARBLES_SDK", 0, "Success");
							listener.onDisconnected(localResult);

							// The listener hears success before the library session step below
							// runs.
							com.facebook.Session session = com.facebook.Session.i();
							if ((null != session) && (session.a())) {
								session.h();
							}
						} else {
							Result localResult = new Result("NETMARBLES_SDK", 65538, str2);
							listener.onDisconnected(localResult);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Result localResult = new Result("NETMARBLES_SDK", 69634, e.getMessage());
						listener.onDisconnected(localResult);
					}
				}
			}
		});
		// getCookiesWithoutDomain supplies the PublicToken cookie; it returns null when there is
		// no public token and nothing cached.
		thread.addCookie(getCookiesWithoutDomain());
		thread.start(list);
	}

	@Override
	public ChannelData getChannelData() {
		return channelData;
	}

	@Override
	public void getChannelData(Activity paramActivity, ChannelDataListener paramChannelDataListener) {
		paramChannelDataListener.onComplete(new Result("NETMARBLES_SDK", 0, "success"), this.channelData);
	}

	@Override
	public String getCn() {
		return cn;
	}

	/**
	 * Returns cookie strings with domain and path for the current tokens, or null when nothing is
	 * cached and there is no public token. Example: public token "p", secure token "s" and first
	 * domain ".d" give "PublicToken=p; domain=.d; path=/" and "SecureToken=s; domain=.d; path=/;
	 * secure=1".
	 */
	@Override
	public List<String> getCookies() {
		List<String> list1 = null;
		if ((!isRefresh) && (null != cookies)) {
			list1 = cookies;
		} else if (null != publicToken) {
			// Both caches are discarded because isRefresh is reset below; the other getter would
			// otherwise keep serving its stale list.
			if (isRefresh) {
				cookies = null;
				cookiesWithoutDomain = null;
			}
			List<String> list2 = new ArrayList<String>();
			List<String> doaminList = signConfig.getDomain();
			String str = "domain=";
			// With no configured domain, a hard-coded fallback domain is used instead of failing.
			if ((null == doaminList) || (doaminList.isEmpty())) {
				doaminList = new ArrayList<String>();
				doaminList.add(".zalvovan.net");
			}
			str = str + (String)doaminList.get(0) + "; ";
			list2.add(("PublicToken=" + publicToken + "; ").concat(str).concat("path=/"));
			if (null != secureToken) {
				list2.add(("SecureToken=" + secureToken + "; ").concat(str).concat("path=/").concat("; ").concat("secure=1"));
			}

			cookies = list2;
			isRefresh = false;
			list1 = cookies;
		}
		return list1;
	}

	/**
	 * Same caching as getCookies but yields only "PublicToken=<token>; " with no attributes;
	 * callers set it against each configured domain themselves.
	 */
	@Override
	public List<String> getCookiesWithoutDomain() {
		List<String> list1 = null;
		if ((!isRefresh) && (null != cookiesWithoutDomain)) {
			list1 = cookiesWithoutDomain;
		} else if (null != publicToken) {
			if (isRefresh) {
				cookies = null;
				cookiesWithoutDomain = null;
			}
			List<String> list2 = new ArrayList<String>();
			list2.add("PublicToken=" + publicToken + "; ");
			cookiesWithoutDomain = list2;
			isRefresh = false;
			list1 = cookiesWithoutDomain;
		}
		return list1;
	}

	@Override
	public boolean getMobileVerification() {
		return mobileVerification;
	}

	@Override
	public String getPinId() {
		return pinId;
	}

	/**
	 * Returns the server block from the last sign-in. Failing that, it builds one from userToken
	 * and the optional extraInformation and caches it; with neither it returns null.
	 */
	@Override
	public JSONObject getServerData() {
		JSONObject localJSONObject1 = null;
		if (null != serverData) {
			localJSONObject1 = serverData;
		} else if (null != userToken) {
			JSONObject localJSONObject2 = new JSONObject();
			try {
				localJSONObject2.put("userToken", userToken);
				if (null != extraInformation) {
					localJSONObject2.put("extraInformation", extraInformation);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON failure returns null and leaves serverData unset, so the next call tries
				// again.
				return localJSONObject1;
			}
			serverData = localJSONObject2;
			localJSONObject1 = serverData;
		}
		return localJSONObject1;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * First stage of initialization: remembers the Activity and device key, then runs the second
	 * stage. This happens at once when Session status is already 2 or higher, otherwise after
	 * Session.initialize reports a status. A Session failure is forwarded with Session's own error
	 * code.
	 */
	@Override
	public void initialize(final Activity paramActivity, String encryptedDeviceKey, final InitializeListener paramInitializeListener) {
		this.encryptedDeviceKey = encryptedDeviceKey;
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		if (2 <= Session.getSessionStatus()) {
			initialize(paramInitializeListener);
		} else {
			Session.initialize(paramActivity, new Session.StatusCallback() {
				@Override
				public void onChanged(int errorCode, int status) {
					if (2 <= status) {
						initialize(paramInitializeListener);
					} else {
						Result localResult = new Result("NETMARBLES_SDK", errorCode, "sign initialize failure");
						paramInitializeListener.onInitialized(localResult);
					}
				}
			});
		}
	}

	/**
	 * Signed means a public token is present. If a persistent token is also held, the stored copy
	 * must be non-empty and equal to it. A differing stored token returns false and keeps the
	 * session.
	 */
	@Override
	public boolean isSigned(Context paramContext) {
		boolean isSigned = false;

		if (null != this.publicToken) {
			if ((null == this.persistentToken) || (0 == this.persistentToken.length())) {
				isSigned = true;
			} else {
				String localString = this.storage.loadPersistentToken();
				if ((null != localString) && (0 != localString.length())) {
					if ((null == this.persistentToken) || (this.persistentToken.equals(localString))) {
						isSigned = true;
					}
				} else {
					// A stored token that has vanished also ends the in-memory session. The
					// listener ignores its result, and this call still returns false.
					signOut(paramContext, new SignOutListener() {
						@Override
						public void onSignOut(Result result) {
						}
					});
				}
			}
		}

		return isSigned;
	}

	/**
	 * Reports to selfAuthListener through onActivityResult under REQUEST_SELF_AUTH; unlike the
	 * other launchers it does not update activity or applicationContext.
	 */
	@Override
	public void mobileSelfAuth(Activity paramActivity, boolean byZalvovanId, SelfAuthListener mSelfAuthListener) {
		selfAuthListener = mSelfAuthListener;

		Intent localIntent = createDefaultIntent(paramActivity);

		// With byZalvovanId the query "?byZalvovanId=true" is appended, so the base URL must not
		// already contain a query.
		if (!byZalvovanId) {
			localIntent.putExtra("start_url", signConfig.getAdultMobileSelfAuthInClientUrl());
		} else {
			localIntent.putExtra("start_url", new StringBuilder(String.valueOf(signConfig.getAdultMobileSelfAuthInClientUrl())).append("?byZalvovanId=true").toString());
		}

		localIntent.putExtra("exit_url", signConfig.getAdultMobileSelfAuthInClientCompleteUrl());

		paramActivity.startActivityForResult(localIntent, 100023);
	}

	/**
	 * Opens the ID change page; the result reaches modifyIdListener under REQUEST_MODIFY_ID and
	 * leaves the token fields as they are.
	 */
	@Override
	public void modifyId(Activity paramActivity, ModifyIdListener paramModifyIdListener) {
		modifyIdListener = paramModifyIdListener;
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		Intent localIntent = createDefaultIntent(paramActivity);

		localIntent.putExtra("start_url", signConfig.getModifyIdUrl());
		localIntent.putExtra("exit_url", signConfig.getModifyIdCompleteUrl());

		paramActivity.startActivityForResult(localIntent, 100013);
	}

	/**
	 * The account-edit pages pass toast_visibility false; only the sign-in screens pass true.
	 */
	@Override
	public void modifyPassword(Activity paramActivity, ModifyPasswordListener paramModifyPasswordListener) {
		modifyPasswordListener = paramModifyPasswordListener;
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		Intent localIntent = createDefaultIntent(paramActivity);

		localIntent.putExtra("start_url", signConfig.getModifyPasswordUrl());
		localIntent.putExtra("exit_url", signConfig.getModifyPasswordCompleteUrl());
		localIntent.putExtra("toast_visibility", false);

		paramActivity.startActivityForResult(localIntent, 100011);
	}

	/**
	 * Opens the phone number change page; the result reaches modifyPhoneNumberListener under
	 * REQUEST_MODIFY_PHONE_NUMBER.
	 */
	@Override
	public void modifyPhoneNumber(Activity paramActivity, ModifyPhoneNumberListener paramModifyPhoneNumberListener) {
		modifyPhoneNumberListener = paramModifyPhoneNumberListener;
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		Intent localIntent = createDefaultIntent(paramActivity);

		localIntent.putExtra("start_url", signConfig.getModifyPhoneNumberUrl());
		localIntent.putExtra("exit_url", signConfig.getModifyPhoneNumberCompleteUrl());
		localIntent.putExtra("toast_visibility", false);

		paramActivity.startActivityForResult(localIntent, 100012);
	}

	/**
	 * Turns SignActivity's result into a Result and hands it to the listener of the flow that
	 * launched it. A success on sign-in or sign-up also copies the returned tokens into the fields
	 * and storage. The host must forward its own onActivityResult here.
	 */
	@Override
	public void onActivityResult(Activity paramActivity, int requestCode, int resultCode, Intent intent) {
		Result localResult = null;
		
		String str = "onActivityResult. requestCode : " + requestCode + "resultCode : " + resultCode;
		
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		// Results for request codes other than the seven launched here are ignored, so the host
		// can forward every result unfiltered.
		if ((100001 != requestCode) && (100021 != requestCode) && (100013 != requestCode) && (100011 != requestCode) && (100012 != requestCode) && (100022 != requestCode) && (100023 != requestCode)) { // verify requestCode
			return;
		}
		switch (resultCode) {
		case -2: // request pc-channel result -> request zalvovan-signIn
		{
			// The intent must be non-null here. The local publicToken shadows the field: this
			// branch changes no field and notifies no listener, and pcChannelSignIn does both
			// later.
			String localMnui = intent.getStringExtra(COOKIE_MNUI);
			
			String publicToken = intent.getStringExtra(COOKIE_NM_PUBLIC_TOKEN);
			String persistentSignToken = intent.getStringExtra(COOKIE_NM_PERSISTENT_TOKEN);
			
			pcChannelSignIn(publicToken, persistentSignToken, localMnui);
			
			return;
		}
		// -1 is Activity.RESULT_OK.
		case -1:
		{
			localResult = new Result("NETMARBLES_SDK", 0, "success");
			// Only sign-in and sign-up results carry tokens.
			if ((100001 == requestCode) || (100021 == requestCode)) {
				cn = intent.getStringExtra(COOKIE_USER_NUMBER);
				pinId = intent.getStringExtra(COOKIE_DISPLAY_CN);
				publicToken = intent.getStringExtra(COOKIE_PUBLIC_TOKEN);
				isRefresh = true;
				secureToken = intent.getStringExtra(COOKIE_SECURE_TOKEN);
				persistentToken = intent.getStringExtra(COOKIE_PERSISTENT_TOKEN);
				userToken = intent.getStringExtra(COOKIE_USER_TOKEN);
				extraInformation = intent.getStringExtra(COOKIE_EXTRA_INFORMATION);
				mobileVerification = intent.getBooleanExtra(COOKIE_MOBILE_VERIFICATION, false);
				String str1 = intent.getStringExtra("serverData");
				// Bad server JSON is only printed, and serverData keeps its previous value.
				if (!TextUtils.isEmpty(str1)) {
					try {
						serverData = new JSONObject(str1);
					} catch (JSONException localJSONException) {
						localJSONException.printStackTrace();
					}
				}
				// Saved unconditionally, so a result without the PersistentToken extra stores
				// null.
				storage.savePersistentToken(persistentToken);

				storage.saveChannelCode(gameCode, "netmarbles");
			}
			break;
		}
		// 0 is Activity.RESULT_CANCELED. Its extras tell an invalid token (77825) and a time-out
		// (69633) apart from a plain cancel (69635); a null intent also counts as a cancel.
		case 0:
			if (null != intent) {
				boolean invalidToken = intent.getBooleanExtra(INVALID_TOKEN, false);
				boolean timeOut = intent.getBooleanExtra(TIME_OUT, false);
				if (invalidToken) {
					localResult = new Result("NETMARBLES_SDK", 77825, "invalid token");
				} else if (timeOut) {
					localResult = new Result("NETMARBLES_SDK", 69633, "time out");
				} else {
					localResult = new Result("NETMARBLES_SDK", 69635, "user canceled");
				}
			} else {
				localResult = new Result("NETMARBLES_SDK", 69635, "user canceled");
			}
			break;
		// Any other result code, including one SignActivity defines itself, is reported as 65537.
		default:
			localResult = new Result("NETMARBLES_SDK", 65537, "unknown error");
			break;
		}
		// A listener that was never set is skipped without any report.
		switch (requestCode) {
		case 100001:
			if (null != signInListener) {
				signInListener.onSignIn(localResult);
			}
			break;
		case 100011:
			if (null != modifyPasswordListener) {
				modifyPasswordListener.onModified(localResult);
			}
			break;
		case 100012:
			if (null != modifyPhoneNumberListener) {
				modifyPhoneNumberListener.onModified(localResult);
			}
			break;
		case 100013:
			if (null != modifyIdListener) {
				modifyIdListener.onModified(localResult);
			}
			break;
		case 100021:
			if (null != signUpListener) {
				signUpListener.onSignUp(localResult);
			}
			break;
		case 100022:
			if (null != addInfoListener) {
				addInfoListener.onAdded(localResult);
			}
			break;
		case 100023:
			if (null != selfAuthListener) {
				selfAuthListener.onSelfAuthed(localResult);
			}

			break;
		}

	}

	/**
	 * Exchanges the current public and secure tokens for new ones with a GET. With no public token
	 * it reports success at once without a request.
	 */
	@Override
	public void refreshToken(final SignInListener listener) {
		if (null == this.publicToken) {
			listener.onSignIn(new Result("NETMARBLES_SDK", 0, "success"));
		} else {
			String urlString = signConfig.getRefreshTokenUrl();
			NetworkEnvironment localNetworkEnvironment = new NetworkEnvironment(urlString, "GET");

			SignCallback localSignCallback = new SignCallback() {
				@Override
				public void onReceive(int errorCode, String params) {
					if (isLogging) {
						System.out.println("refresh : " + params);
					}
					if (200 != errorCode && 201 != errorCode) {
						if (isLogging) {
							System.out.println("errorCode : " + errorCode + ", response : " + params);
						}
						Result localResult = new Result("NETMARBLES_SDK", 65539, "Network is unavailable");
						listener.onSignIn(localResult);
					} else {
						try {
							JSONObject localJSONObject = new JSONObject(params);
							// Expects a "refreshToken" object holding resultCode, publicToken and
							// secureToken. secureToken must be present, because getString throws
							// otherwise, but an empty value keeps the old one.
							localJSONObject = localJSONObject.getJSONObject("refreshToken");

							String resultCode = localJSONObject.getString("resultCode");
							if (resultCode.equals("SUCCESS")) {
								String str1 = localJSONObject.getString("publicToken");
								String str2 = localJSONObject.getString("secureToken");
								publicToken = str1;
								if ((null != str2) && (0 != str2.length())) {
									secureToken = str2;
								}
								// Setting isRefresh makes getCookiesWithoutDomain rebuild from the
								// new token before the cookie is pushed to every domain.
								isRefresh = true;
								CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);

								CookieManager cookieManager = CookieManager.getInstance();
								for (String withoutDomainCookie : getCookiesWithoutDomain()) {
									for (String domainStr : signConfig.getDomain()) {
										cookieManager.setCookie(domainStr, withoutDomainCookie);
									}
								}
								cookieSyncManager.startSync();
								Result localResult = new Result("NETMARBLES_SDK", 0, "success");
								listener.onSignIn(localResult);
							} else {
								Result localResult = new Result("NETMARBLES_SDK", 77825, "invalid token");
								listener.onSignIn(localResult);
							}
						} catch (JSONException localJSONException) {
							localJSONException.printStackTrace();
							Result localResult = new Result("NETMARBLES_SDK", 77825, "invalid token");
							listener.onSignIn(localResult);
						}
					}
				}
			};
			Map<String, String> list = new HashMap<String, String>();
			list.put("publicToken", this.publicToken);
			// The secure token is sent only when one is held, for example after a sign-in whose
			// reply had no SecureToken it is omitted.
			if (secureToken != null) {
				list.put("secureToken", this.secureToken);
			}
			new SignThread(localNetworkEnvironment, null, localSignCallback).start(list);
		}
	}

	/**
	 * Opened with startActivity, not for a result, so onActivityResult never sees it and no
	 * listener is involved.
	 */
	@Override
	public void showPolicy(Activity paramActivity) {
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		Intent localIntent = createDefaultIntent(paramActivity);

		localIntent.putExtra("start_url", signConfig.getPolicyUrl());
		localIntent.putExtra("exit_url", signConfig.getLoginCompleteUrl());
		localIntent.putExtra("toast_visibility", false);

		paramActivity.startActivity(localIntent);
	}

	/**
	 * Same as showPolicy but starts at the stipulation page.
	 */
	@Override
	public void showStipulation(Activity paramActivity) {
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		Intent localIntent = createDefaultIntent(paramActivity);

		localIntent.putExtra("start_url", signConfig.getStipulationUrl());
		localIntent.putExtra("exit_url", signConfig.getLoginCompleteUrl());
		localIntent.putExtra("toast_visibility", false);

		paramActivity.startActivity(localIntent);
	}

	/**
	 * Always opens the web login, even when a persistent token is stored; the result reaches
	 * signInListener under REQUEST_SIGN_IN. exit_url is a list of two URLs here, while single-page
	 * flows put one string under the same key.
	 */
	@Override
	public void signIn(Activity paramActivity, String userId, String encryptedDeviceKey, SignInListener mSignInListener) {
		signInListener = mSignInListener;
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		Intent localIntent = createDefaultIntent(paramActivity);

		localIntent.putExtra("start_url", signConfig.getLoginUrl());
		localIntent.putExtra("start_url", signConfig.getLoginUrl());

		ArrayList<String> localArrayList = new ArrayList<String>();
		localArrayList.add(signConfig.getLoginCompleteUrl());
		localArrayList.add(signConfig.getSignUpCompleteUrl());
		localIntent.putStringArrayListExtra("exit_url", localArrayList);

		localIntent.putExtra("toast_visibility", true);

		localIntent.putExtra("encrypted_device_key", encryptedDeviceKey);

		// An empty userId falls back to the stored one, and no user id extra is sent when neither
		// exists.
		if ((null == userId) || (0 == userId.length())) {
			userId = storage.loadUserId();
			if ((null != userId) && (0 != userId.length())) {
				localIntent.putExtra("user_id", userId);
			}
		} else {
			localIntent.putExtra("user_id", userId);
		}

		paramActivity.startActivityForResult(localIntent, 100001);
	}

	/**
	 * Prefers the silent token sign-in when a persistent token is stored, and opens the web login
	 * only when none is.
	 */
	@Override
	public void signIn(Activity paramActivity, SignInListener mSignInListener) {
		signInListener = mSignInListener;
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		persistentToken = storage.loadPersistentToken();
		if ((null != persistentToken) && (0 != persistentToken.length())) {
			signIn(mSignInListener);
		} else {
			Intent localIntent = createDefaultIntent(paramActivity);

			localIntent.putExtra("start_url", signConfig.getLoginUrl());

			ArrayList<String> localArrayList = new ArrayList<String>();
			localArrayList.add(signConfig.getLoginCompleteUrl());
			localArrayList.add(signConfig.getSignUpCompleteUrl());
			// Adds the PC sign-up completion as a third exit URL, which the userId overload does
			// not.
			localArrayList.add(signConfig.getPcSignUpCompleteUrl());
			localIntent.putStringArrayListExtra("exit_url", localArrayList);

			localIntent.putExtra("toast_visibility", true);

			paramActivity.startActivityForResult(localIntent, 100001);
		}
	}

	/**
	 * Clears the fields, the stored persistent token, the stored PC token and the channel code,
	 * then every WebView cookie, and reports success synchronously. The stored user id and mnui
	 * stay.
	 */
	@Override
	public void signOut(Context paramContext, SignOutListener listener) {
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		persistentToken = null;
		userToken = null;
		extraInformation = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;

		storage.savePersistentToken(null);
		storage.saveChannelCode(gameCode, null);
		storage.saveNMPersistentSignToken(null);
		storage.saveChannelCode(gameCode, null);

		CookieSyncManager localCookieSyncManager = CookieSyncManager.createInstance(paramContext);

		CookieManager localCookieManager = CookieManager.getInstance();
		localCookieManager.setAcceptCookie(true);
		localCookieManager.removeAllCookie();

		localCookieSyncManager.sync();

		listener.onSignOut(new Result("NETMARBLES_SDK", 0, "success"));
	}

	/**
	 * Session's sign type picks the entry page. For the PC type it is the adult self-auth page
	 * with three exit URLs; otherwise the agreement page with "?type=signUp" appended and the
	 * login completion as its single exit. Both report under REQUEST_SIGN_UP, whose success stores
	 * tokens like a sign-in.
	 */
	@Override
	public void signUp(Activity paramActivity, SignUpListener mSignUpListener) {
		signUpListener = mSignUpListener;
		activity = paramActivity;
		applicationContext = paramActivity.getApplicationContext();

		String signType = Session.getSignType();
		Intent localIntent = null;
		if (!TextUtils.isEmpty(signType) && signType.equals("netmarblepc")) {
			localIntent = createDefaultIntent(paramActivity);
			localIntent.putExtra("start_url", signConfig.getAdultMobileSelfAuthUrl());

			ArrayList<String> exitUrls = new ArrayList<String>();
			exitUrls.add(signConfig.getLoginCompleteUrl());
			exitUrls.add(signConfig.getSignUpCompleteUrl());
			exitUrls.add(signConfig.getPcSignUpCompleteUrl());
			
			localIntent.putStringArrayListExtra("exit_url", exitUrls);
			
			// Uses the device key saved by initialize, since this method takes none.
			localIntent.putExtra("encrypted_device_key", encryptedDeviceKey);
			paramActivity.startActivityForResult(localIntent, 100021);
		} else {
			localIntent = createDefaultIntent(paramActivity);
			
			localIntent.putExtra("start_url", new StringBuilder(String.valueOf(signConfig.getAgreementUrl())).append("?type=signUp").toString());
			localIntent.putExtra("exit_url", signConfig.getLoginCompleteUrl());
			localIntent.putExtra("encrypted_device_key", encryptedDeviceKey);
			paramActivity.startActivityForResult(localIntent, 100021);
		}
	}

	/**
	 * Copies every URL constant from one Session namespace into a new SignConfiguration; a null
	 * return makes initialize report failure.
	 */
	private SignConfiguration getConfiguration()
	{
		SignConfiguration configuration;
		String deviceSignInUrl;
		String deviceChannelSignInUrl;
		String signInUrl;
		String loginUrl;
		String loginResultUrl;
		String loginCompleteUrl;
		String sendMailFormUrl;
		String signUpUrl;
		String signUpCompleteUrl;
		String addInfoUrl;
		String addInfoCompleteUrl;
		String findEmailUrl;
		String findPasswordUrl;
		String findNoUrl;
		String modifyPasswordUrl;
		String modifyPhoneNumberUrl;
		String modifyIdUrl;
		String modifyPasswordCompleteUrl;
		String modifyPhoneNumberCompleteUrl;
		String modifyIdCompleteUrl;
		String mobileSelfAuthUrl;
		String mobileAuthUrl;
		String mobileConfirmUrl;
		String nationListUrl;
		String refreshTokenUrl;
		String policyUrl;
		String stipulationUrl;
		String agreementUrl;
		String domain;
		String facebookSigninCatchUrl;
		String pcSignInUrl;
		String pcSignInCatchUrl;
		String channelSignInUrl;
		String adultMobileSelfAuthInClientUrl;
		String adultMobileSelfAuthInClientCompleteUrl;
		String adultMobileSelfAuthUrl;
		String pcSSignUpUrl;
		String pcAgreementUrl;
		String pcSignUpCompleteUrl;
		String pcFindIdUrl;
		String pcFindPasswordUrl;
		String pcCreateAccountUrl;
		String pcPolicyUrl;
		String pcStipulationUrl;
		String pcCommonAuthUrl;
		String profileUrl;

		// every constant must exist; lookup stops at the first missing one
		if (null == (deviceSignInUrl = Session.getConstants("netmarbles", URL_DEVICE_SIGN_IN))) {
			configuration = null;
		} else if (null == (deviceChannelSignInUrl = Session.getConstants("netmarbles", URL_DEVICE_CHANNEL_SIGN_IN))) {
			configuration = null;
		} else if (null == (signInUrl = Session.getConstants("netmarbles", URL_SIGN_IN))) {
			configuration = null;
		} else if (null == (loginUrl = Session.getConstants("netmarbles", URL_LOGIN))) {
			configuration = null;
		} else if (null == (loginResultUrl = Session.getConstants("netmarbles", URL_LOGIN_RESULT))) {
			configuration = null;
		} else if (null == (loginCompleteUrl = Session.getConstants("netmarbles", URL_LOGIN_COMPLETE))) {
			configuration = null;
		} else if (null == (sendMailFormUrl = Session.getConstants("netmarbles", URL_SEND_MAIL_FORM))) {
			configuration = null;
		} else if (null == (signUpUrl = Session.getConstants("netmarbles", URL_SIGN_UP))) {
			configuration = null;
		} else if (null == (signUpCompleteUrl = Session.getConstants("netmarbles", URL_SIGN_UP_COMPLETE))) {
			configuration = null;
		} else if (null == (addInfoUrl = Session.getConstants("netmarbles", URL_ADD_INFO))) {
			configuration = null;
		} else if (null == (addInfoCompleteUrl = Session.getConstants("netmarbles", URL_ADD_INFO_COMPLETE))) {
			configuration = null;
		} else if (null == (findEmailUrl = Session.getConstants("netmarbles", URL_FIND_EMAIL))) {
			configuration = null;
		} else if (null == (findPasswordUrl = Session.getConstants("netmarbles", URL_FIND_PASSWORD))) {
			configuration = null;
		} else if (null == (findNoUrl = Session.getConstants("netmarbles", URL_FIND_NO))) {
			configuration = null;
		} else if (null == (modifyPasswordUrl = Session.getConstants("netmarbles", URL_MODIFY_PASSWORD))) {
			configuration = null;
		} else if (null == (modifyPhoneNumberUrl = Session.getConstants("netmarbles", URL_MODIFY_MOBILE))) {
			configuration = null;
		} else if (null == (modifyIdUrl = Session.getConstants("netmarbles", URL_MODIFY_ID))) {
			configuration = null;
		} else if (null == (modifyPasswordCompleteUrl = Session.getConstants("netmarbles", URL_MODIFY_PASSWORD_COMPLETE))) {
			configuration = null;
		} else if (null == (modifyPhoneNumberCompleteUrl = Session.getConstants("netmarbles", URL_MODIFY_MOBILE_COMPLETE))) {
			configuration = null;
		} else if (null == (modifyIdCompleteUrl = Session.getConstants("netmarbles", URL_MODIFY_ID_COMPLETE))) {
			configuration = null;
		} else if (null == (mobileSelfAuthUrl = Session.getConstants("netmarbles", URL_MOBILE_SELF_AUTH))) {
			configuration = null;
		} else if (null == (mobileAuthUrl = Session.getConstants("netmarbles", URL_MOBILE_AUTH))) {
			configuration = null;
		} else if (null == (mobileConfirmUrl = Session.getConstants("netmarbles", URL_MOBILE_CONFIRM))) {
			configuration = null;
		} else if (null == (nationListUrl = Session.getConstants("netmarbles", URL_NATION_LIST))) {
			configuration = null;
		} else if (null == (refreshTokenUrl = Session.getConstants("netmarbles", URL_REFRESH_TOKEN))) {
			configuration = null;
		} else if (null == (policyUrl = Session.getConstants("netmarbles", URL_POLICY))) {
			configuration = null;
		} else if (null == (stipulationUrl = Session.getConstants("netmarbles", URL_STIPULATION))) {
			configuration = null;
		} else if (null == (agreementUrl = Session.getConstants("netmarbles", URL_AGREEMENT))) {
			configuration = null;
		} else if (null == (domain = Session.getConstants("netmarbles", DOMAIN))) {
			configuration = null;
		} else if (null == (facebookSigninCatchUrl = Session.getConstants("netmarbles", URL_FACEBOOK_SIGNIN_CATCH))) {
			configuration = null;
		} else if (null == (pcSignInUrl = Session.getConstants("netmarbles", URL_PC_SIGNIN))) {
			configuration = null;
		} else if (null == (pcSignInCatchUrl = Session.getConstants("netmarbles", URL_PC_SIGNIN_CATCH))) {
			configuration = null;
		} else if (null == (channelSignInUrl = Session.getConstants("netmarbles", URL_CHANNEL_SIGN_IN))) {
			configuration = null;
		} else if (null == (adultMobileSelfAuthInClientUrl = Session.getConstants("netmarbles", URL_ADULT_MOBILE_SELF_AUTH_IN_CLIENT_URL))) {
			configuration = null;
		} else if (null == (adultMobileSelfAuthInClientCompleteUrl = Session.getConstants("netmarbles", URL_ADULT_MOBILE_SELF_AUTH_IN_CLIENT_COMPLETE_URL))) {
			configuration = null;
		} else if (null == (adultMobileSelfAuthUrl = Session.getConstants("netmarbles", URL_ADULT_MOBILE_SELF_AUTH_URL))) {
			configuration = null;
		} else if (null == (pcSSignUpUrl = Session.getConstants("netmarbles", URL_PC_SSGIN_UP_URL))) {
			configuration = null;
		} else if (null == (pcAgreementUrl = Session.getConstants("netmarbles", URL_PC_AGREEMENT_URL))) {
			configuration = null;
		} else if (null == (pcSignUpCompleteUrl = Session.getConstants("netmarbles", URL_PC_SIGN_UP_COMPLETE_URL))) {
			configuration = null;
		} else if (null == (pcFindIdUrl = Session.getConstants("netmarbles", URL_PC_FIND_ID_URL))) {
			configuration = null;
		} else if (null == (pcFindPasswordUrl = Session.getConstants("netmarbles", URL_PC_FIND_PASSWORD_URL))) {
			configuration = null;
		} else if (null == (pcCreateAccountUrl = Session.getConstants("netmarbles", URL_PC_CREATE_ACCOUNT_URL))) {
			configuration = null;
		} else if (null == (pcPolicyUrl = Session.getConstants("netmarbles", URL_PC_POLICY_URL))) {
			configuration = null;
		} else if (null == (pcStipulationUrl = Session.getConstants("netmarbles", URL_PC_STIPULATION_URL))) {
			configuration = null;
		} else if (null == (pcCommonAuthUrl = Session.getConstants("netmarbles", URL_PC_COMMON_AUTH_URL))) {
			configuration = null;
		} else if (null == (profileUrl = Session.getConstants("netmarbles", URL_PRPFILE))) {
			configuration = null;
		} else {
			// domain is handed over as one string here but read back through getDomain as a list.
			configuration = new SignConfiguration();
			configuration.setDeviceSignInUrl(deviceSignInUrl);

			configuration.setDeviceChannelSignInUrl(deviceChannelSignInUrl);

			configuration.setSignInUrl(signInUrl);
			configuration.setLoginUrl(loginUrl);
			configuration.setLoginResultUrl(loginResultUrl);
			configuration.setLoginCompleteUrl(loginCompleteUrl);
			configuration.setSendMailFormUrl(sendMailFormUrl);
			configuration.setSignUpUrl(signUpUrl);
			configuration.setSignUpCompleteUrl(signUpCompleteUrl);
			configuration.setAddInfoUrl(addInfoUrl);
			configuration.setAddInfoCompleteUrl(addInfoCompleteUrl);
			configuration.setFindEmailUrl(findEmailUrl);
			configuration.setFindPasswordUrl(findPasswordUrl);
			configuration.setFindNoUrl(findNoUrl);
			configuration.setModifyIdUrl(modifyIdUrl);
			configuration.setModifyPasswordUrl(modifyPasswordUrl);
			configuration.setModifyPhoneNumberUrl(modifyPhoneNumberUrl);
			configuration.setModifyIdCompleteUrl(modifyIdCompleteUrl);
			configuration.setModifyPasswordCompleteUrl(modifyPasswordCompleteUrl);
			configuration.setModifyPhoneNumberCompleteUrl(modifyPhoneNumberCompleteUrl);
			configuration.setMobileSelfAuthUrl(mobileSelfAuthUrl);
			configuration.setMobileAuthUrl(mobileAuthUrl);
			configuration.setMobileConfirmUrl(mobileConfirmUrl);
			configuration.setNationListUrl(nationListUrl);
			configuration.setPolicyUrl(policyUrl);
			configuration.setStipulationUrl(stipulationUrl);
			configuration.setAgreementUrl(agreementUrl);
			configuration.setRefreshTokenUrl(refreshTokenUrl);
			configuration.setDomain(domain);
			configuration.setFacebookSigninCatchUrl(facebookSigninCatchUrl);
			
			configuration.setPcSignInUrl(pcSignInUrl);
			configuration.setPcSignInCatchUrl(pcSignInCatchUrl);
			configuration.setChannelSignInUrl(channelSignInUrl);
			
			configuration.setAdultMobileSelfAuthInClientUrl(adultMobileSelfAuthInClientUrl);
			configuration.setAdultMobileSelfAuthInClientCompleteUrl(adultMobileSelfAuthInClientCompleteUrl);
			configuration.setAdultMobileSelfAuthUrl(adultMobileSelfAuthUrl);
			
			configuration.setPcSSignUpUrl(pcSSignUpUrl);
			configuration.setPcAgreementUrl(pcAgreementUrl);
			configuration.setPcSignUpCompleteUrl(pcSignUpCompleteUrl);
			configuration.setPcFindIdUrl(pcFindIdUrl);
			configuration.setPcFindPasswordUrl(pcFindPasswordUrl);
			configuration.setPcCreateAccountUrl(pcCreateAccountUrl);
			configuration.setPcPolicyUrl(pcPolicyUrl);
			configuration.setPcStipulationUrl(pcStipulationUrl);
			configuration.setPcCommonAuthUrl(pcCommonAuthUrl);
			
			configuration.setProfileUrl(profileUrl);
		}
		
		return configuration;
	}
}
