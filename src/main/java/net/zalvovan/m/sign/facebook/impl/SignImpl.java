/*
 * Signs a game user in through the Facebook SDK's Session and a portal server. An SDK access
 * token, or an encrypted device key, is posted to URLs from SignConfiguration on a SignThread. The
 * JSON reply is parsed into the shared fields cn, pinId, publicToken, secureToken and serverData.
 * initialize must run before the sign-in, refresh and disconnect calls, because it loads
 * signConfig, gameCode and storage, which they read. The token fields feed getCookies and
 * getCookiesWithoutDomain, whose cached lists are rebuilt once after isRefresh is set, and the
 * bare cookies are also pushed into the WebView CookieManager. signOut and destroy clear this
 * shared state.
 */
package net.zalvovan.m.sign.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.sign.Sign;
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
 * Holds a single sign-in state per instance. The listener fields keep the caller waiting on an SDK
 * login or a portal request, and the token fields are written inside SignCallback.onReceive.
 */
public class SignImpl extends Sign
{
	private static final String TAG = "Sign.Facebook";
	
	static final String VERSION = "2.2.1_r3";
	
	/**
	 * Keys that getConfiguration looks up through net.zalvovan.m.Session.getConstants; a missing
	 * key makes the whole configuration null.
	 */
	static final String URL_DEVICE_SIGN_IN          = "device_signin_url";
	static final String URL_DEVICE_CHANNEL_SIGN_IN  = "device_channel_signin_url";
	static final String URL_CHANNEL_SIGN_IN         = "channel_signin_url";
	static final String URL_REFRESH_TOKEN           = "refresh_token_url";
	static final String URL_PRPFILE                 = "profile_url";
	/**
	 * Appended to the configured profile URL by disconnetFromChannel.
	 */
	static final String DEVICE_USER_DISCONNECT_FACEBOOK = "/device/user/disconnect/facebook";
	
	static final String DOMAIN             = "domain";

	static final String COOKIE_USER_NUMBER       = "UserNumber";
	static final String COOKIE_USER_TOKEN        = "UserToken";
	/**
	 * Cookie names that getCookies and getCookiesWithoutDomain put in front of the token values.
	 */
	static final String COOKIE_PUBLIC_TOKEN      = "PublicToken";
	static final String COOKIE_SECURE_TOKEN      = "SecureToken";
	static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";

	static final String GAME_CODE      = "game_code";

	/**
	 * Created by initialize and re-created on demand in the success callbacks if still null;
	 * signOut reads it without that check, so initialize must have run first.
	 */
	SDCardCommonFileStorage storage;
	
	/**
	 * Replaced by initialize, signIn and onActivityResult; the SDK permission requests and the
	 * CookieSyncManager instances are built from these.
	 */
	Activity activity = null;
	Context applicationContext = null;
	SignConfiguration signConfig;
	ChannelData channelData;
	/**
	 * Taken from the "clients.cn" field of a successful sign-in reply and returned by getCn.
	 */
	String cn = null;
	/**
	 * A non-null value counts as signed in for isSigned, gates refreshToken, and is the source of
	 * both cookie lists.
	 */
	String publicToken = null;
	String secureToken = null;
	String gameCode = null;
	/**
	 * Cached cookie lists, rebuilt from the tokens when isRefresh is set and otherwise returned as
	 * they are.
	 */
	private List<String> cookies = null;
	private List<String> cookiesWithoutDomain = null;
	JSONObject serverData = null;
	/**
	 * Stored by both initialize and the device signIn so that deviceStatusCallback can pass it on
	 * after an asynchronous SDK login.
	 */
	String encryptedDeviceKey = null;
	/**
	 * Listeners kept across an asynchronous SDK login; the device and channel-data paths set them
	 * to null after one report so a result is delivered once.
	 */
	ChannelDataListener channelDataListener;
	SignInListener signInListener;
	String pinId = null;
	
	boolean isLogging = false;
	/**
	 * Set after each successful sign-in or token refresh; the next cookie getter that is called
	 * rebuilds its list and clears the flag.
	 */
	boolean isRefresh = false;

	/**
	 * Posts the current channelData access token, with the game code, the first configured domain
	 * and the default locale, to the channel sign-in URL. It needs initialize to have set
	 * signConfig and gameCode, and channelData to be non-null. Results go straight to
	 * signInListener, which is left set, unlike callbackSignIn.
	 */
	final void channelSignIn(String providerId){
		String accessToken = channelData.getAccessToken();
		String facebookIntegrationUrl = signConfig.getChannelSignInUrl();
		// Only the first configured domain is sent, so at least one domain must be configured.
		String domain = (String)signConfig.getDomain().get(0);
		// The default locale in its toString form, for example "en_US".
		String locale = Locale.getDefault().toString();

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("accessToken"  , accessToken);
		postParams.put("channelCode"  , providerId);
		postParams.put("gameCode"     , gameCode);
		postParams.put("domain"       , domain);
		postParams.put("locale"       , locale);

		if (isLogging) {
			System.out.println("url : " + facebookIntegrationUrl);
			System.out.println("facebook accessToken : " + accessToken);
		}

		NetworkEnvironment env = new NetworkEnvironment(facebookIntegrationUrl, "POST");
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				// The body is checked before the status, so a null body with any status reports
				// the null-data result rather than the network error.
				if (response == null) {
					Result result = new Result("NETMARBLES_SDK", 65539, "Response data is null.");
					signInListener.onSignIn(result); 
				} else {
					if (isLogging) {
						System.out.println("response : " + response);
					}
					// Only 200 and 201 count as success; any other status, for example 204, goes
					// to the network-error result.
					if (HttpURLConnection.HTTP_OK == statusCode || HttpURLConnection.HTTP_CREATED == statusCode) {
						JSONObject tmp = null;
						try {
							tmp = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
							signInListener.onSignIn(result);
							return;
						}
						// The payload must be wrapped in a "response" object; a top-level reply
						// without it is reported with the raw text.
						JSONObject jObj = tmp.optJSONObject("response");
						if (jObj == null) {
							Result result = new Result("NETMARBLES_SDK", 65538, "'response' is null: " + response);
							signInListener.onSignIn(result);
						} else {
							// A missing errorCode defaults to -1, which falls into the generic
							// error branch below.
							int errorCode = jObj.optInt("errorCode", -1);
							String errorMessage = jObj.optString("errorMessage", new String());

							// Server code -1001 is handled apart: if session.a() holds,
							// session.h() is called on the current SDK session before the error is
							// reported.
							if ( -1001 == errorCode ) {

								Session session = Session.i();
								
								if (session != null)
								{
									if(session.a())
									{
										session.h();
									}
								}
								
								Result result = new Result("NETMARBLES_SDK", 77825, errorMessage);
								signInListener.onSignIn(result);
							} else if (0 != errorCode) {
								Result result = new Result("NETMARBLES_SDK", 65538, errorMessage);
								signInListener.onSignIn(result);
							} else {
								// May be null if the reply has no "servers" object; it is stored
								// as is for getServerData.
								serverData = jObj.optJSONObject("servers");
								JSONObject cookie = jObj.optJSONObject("cookies");
								if (cookie != null) {
									// org.json optString returns "" for a missing key, so an
									// absent PublicToken gives an empty token, not null.
									publicToken = cookie.optString("PublicToken");
								}
								// SecureToken is a nested object whose "$" field holds the value,
								// for example {"SecureToken":{"$":"x"}} gives "x".
								cookie = (cookie != null) ? cookie.optJSONObject("SecureToken") : null;
								if (cookie != null) {
									secureToken = cookie.optString("$");
								}
								JSONObject clientsJObj = jObj.optJSONObject("clients");
								if ( clientsJObj == null ) {
									Result result = new Result("NETMARBLES_SDK", 65538, "'clients' is null: " + jObj.toString());
									signInListener.onSignIn(result);
								} else {
									cn = clientsJObj.optString("cn");
									// Makes the next cookie getter drop its cached list and
									// rebuild it from the new tokens.
									isRefresh = true;
									// The listener hears of success before the channel code is
									// saved and the WebView cookies are set.
									Result result = new Result("NETMARBLES_SDK", 0, "success");
									signInListener.onSignIn(result);
									
									if(null == storage)
										storage = new SDCardCommonFileStorage();
									// Records this path's channel code for the game; the
									// device-key paths save a different code.
									storage.saveChannelCode(gameCode, "facebook");
									
									CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
									CookieManager cookieManager = CookieManager.getInstance();

									// This call uses up isRefresh: it rebuilds the bare cookie
									// list and clears the flag, so getCookies will still return
									// its old cached list.
									List<String> cookies_woDomain = getCookiesWithoutDomain();
									for (String cookie_woDomain : cookies_woDomain) {
										// Each bare cookie is set once for every configured
										// domain, for example one cookie and two domains give two
										// setCookie calls.
										String[] domains = signConfig.getDomain().toArray(new String[signConfig.getDomain().size()]);
										for (String domain : domains) {
											cookieManager.setCookie(domain, cookie_woDomain);
										}
									}
									cookieSyncManager.startSync();
								}
							}
						}
					} else {
						Result result = new Result("NETMARBLES_SDK", 69633, "channel sign-in http network error");
						signInListener.onSignIn(result);
					}
				} 
			}			
		};
		SignThread thread = new SignThread(env, null, callback);
		thread.start(postParams);
	}

	/**
	 * Same request as channelSignIn, plus the encrypted device key, posted to the device-channel
	 * URL. Every result goes through callbackSignIn, so the listener fires at most once. The
	 * reply's DisplayCn is kept as pinId.
	 */
	final void channelSignInWithDevice(String providerId, String encryptedDeviceKey){
		String accessToken = channelData.getAccessToken();
		String facebookIntegrationUrl = signConfig.getDeviceChannelSignInUrl();
		String domain = (String)signConfig.getDomain().get(0);
		String locale = Locale.getDefault().toString();

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("accessToken"  , accessToken);
		postParams.put("channelCode"  , providerId);
		postParams.put("gameCode"     , gameCode);
		postParams.put("encryptedDeviceKey", encryptedDeviceKey);
		postParams.put("domain"       , domain);
		postParams.put("locale"       , locale);

		if (isLogging) {
			System.out.println("url : " + facebookIntegrationUrl);
			System.out.println("facebook accessToken : " + accessToken);
		}

		NetworkEnvironment env = new NetworkEnvironment(facebookIntegrationUrl, "POST");
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				// The status is checked before the body here, so a null body with an error status
				// reports the network error.
				if (HttpURLConnection.HTTP_OK == statusCode || HttpURLConnection.HTTP_CREATED == statusCode) {
					if (response == null) {
						Result result = new Result("NETMARBLES_SDK", 65539, "Response data is null.");
						callbackSignIn(result); 
					} else {
						if (isLogging) {
							System.out.println("response : " + response);
						}
						JSONObject tmp = null;
						try {
							tmp = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
							callbackSignIn(result);
							return;
						}
						JSONObject jObj = tmp.optJSONObject("response");
						if (jObj == null) {
							Result result = new Result("NETMARBLES_SDK", 65538, "'response' is null: " + response);
							callbackSignIn(result);
						} else {
							int errorCode = jObj.optInt("errorCode", -1);
							String errorMessage = jObj.optString("errorMessage", new String());

							if ( -1001 == errorCode ) {

								Session session = Session.i();
								
								if (session != null)
								{
									if(session.a())
									{
										session.h();
									}
								}
								
								Result result = new Result("NETMARBLES_SDK", 77825, errorMessage);
								callbackSignIn(result);
							} else if (0 != errorCode) {
								Result result = new Result("NETMARBLES_SDK", 65538, errorMessage);
								callbackSignIn(result);
							} else {
								serverData = jObj.optJSONObject("servers");
								JSONObject cookie = jObj.optJSONObject("cookies");
								if (cookie != null) {
									publicToken = cookie.optString("PublicToken");
								}
								cookie = (cookie != null) ? cookie.optJSONObject("SecureToken") : null;
								if (cookie != null) {
									secureToken = cookie.optString("$");
								}
								JSONObject clientsJObj = jObj.optJSONObject("clients");
								if ( clientsJObj == null ) {
									Result result = new Result("NETMARBLES_SDK", 65538, "'clients' is null: " + jObj.toString());
									callbackSignIn(result);
								} else {
									// Both fields default to "" when absent, so cn and pinId are
									// never null after a success on this path.
									cn = clientsJObj.optString("cn", "");
									pinId = clientsJObj.optString("DisplayCn", "");
									isRefresh = true;
									
									Result result = new Result("NETMARBLES_SDK", 0, "success");
									callbackSignIn(result);
									
									if(null == storage)
										storage = new SDCardCommonFileStorage();
									// This path records a different channel code than
									// channelSignIn.
									storage.saveChannelCode(gameCode, "netmarbles");
									
									CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
									CookieManager cookieManager = CookieManager.getInstance();

									List<String> cookies_woDomain = getCookiesWithoutDomain();
									for (String cookie_woDomain : cookies_woDomain) {
										String[] domains = signConfig.getDomain().toArray(new String[signConfig.getDomain().size()]);
										for (String domain : domains) {
											cookieManager.setCookie(domain, cookie_woDomain);
										}
									}
									cookieSyncManager.startSync();
								}
							}
						}
					}
				} else {
					Result result = new Result("NETMARBLES_SDK", 69633, "channel sign-in http network error");
					callbackSignIn(result);
				}
			}			
		};
		SignThread thread = new SignThread(env, null, callback);
		thread.start(postParams);
	}

	/**
	 * Delivers a result once and then drops the listener; later calls, or calls made after a
	 * device-path failure, do nothing.
	 */
	final void callbackSignIn(Result result)
	{
		if(null != signInListener)
		{
			signInListener.onSignIn(result);
			signInListener = null;
		}
	}
	
	/**
	 * Builds the configuration only when all six constants exist, for example a missing
	 * profile_url returns null and initialize reports failure.
	 */
	private SignConfiguration getConfiguration() {
		SignConfiguration signConfig = null;

		String deviceSignInUrl = net.zalvovan.m.Session.getConstants("netmarbles", URL_DEVICE_SIGN_IN);
		if (deviceSignInUrl != null) {
			String deviceChannelSignInUrl = net.zalvovan.m.Session.getConstants("netmarbles", URL_DEVICE_CHANNEL_SIGN_IN);
			if (deviceChannelSignInUrl != null) {
				String channelSignInUrl = net.zalvovan.m.Session.getConstants("netmarbles", URL_CHANNEL_SIGN_IN);
				if (channelSignInUrl != null) {
					String refreshTokenUrl = net.zalvovan.m.Session.getConstants("netmarbles", URL_REFRESH_TOKEN);
					if (refreshTokenUrl != null) {
						String domain = net.zalvovan.m.Session.getConstants("netmarbles", DOMAIN);
						if (domain != null) {
							String profileUrl = net.zalvovan.m.Session.getConstants("netmarbles", URL_PRPFILE);
							if (profileUrl != null) {
								signConfig = new SignConfiguration();
								signConfig.setDeviceSignInUrl(deviceSignInUrl);
								signConfig.setDeviceChannelSignInUrl(deviceChannelSignInUrl);
								signConfig.setChannelSignInUrl(channelSignInUrl);
								signConfig.setRefreshTokenUrl(refreshTokenUrl);
								signConfig.setDomain(domain);
								signConfig.setProfileUrl(profileUrl);
							}
						}
					}
				}
			}
		}
		return signConfig;
	}

	/**
	 * Runs once the platform session is ready. It loads the logging flag, storage, game code and
	 * configuration, and reports success only if getConfiguration returned a value.
	 */
	final void initialize(InitializeListener listener)
	{
		// logging
		isLogging = net.zalvovan.m.Session.isLogging();
		
		storage = new SDCardCommonFileStorage();
	
		gameCode = net.zalvovan.m.Session.getGameCode();
		
		signConfig = getConfiguration();
		
		Result result = null;
		if (signConfig != null)
			result = new Result("NETMARBLES_SDK", 0, "Success");
		else 
			result = new Result("NETMARBLES_SDK", 65537, "Sign initialize fail");
		
		listener.onInitialized(result);
	}
	
	/**
	 * SDK status callback for the plain signIn path. An open session without "email" in
	 * session.f() gets a NewPermissionsRequest and returns without signing in or reporting.
	 * Otherwise the token from session.e() is signed in through channelSignIn.
	 */
	Session.e statusCallback = new Session.e() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (session.a()) {
				List<String> permissions = session.f();
				if (permissions == null ||
					!permissions.contains("email")) {
					List<String> permissionNeeds = new ArrayList<String>();
					permissionNeeds.add("email");
					session.a(new Session.NewPermissionsRequest(activity, permissionNeeds));
					
					return;
				}
				
				String accessToken = session.e();
				channelData 	   = new ChannelData("facebook", accessToken, null);
				channelSignIn("1");
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				Result result = null;
				if ( exception == null || 
						!(exception instanceof FacebookOperationCanceledException) ) 
					result = new Result("NETMARBLES_SDK", 77825, "facebook login fail");
				else
					result = new Result("NETMARBLES_SDK", 69635, "User canceled");
				
				signInListener.onSignIn(result);
			}
		}
	};
	
	/**
	 * SDK status callback for the device signIn path. It skips the email check, acts only while a
	 * listener is pending, and clears the listener after a failure so that a second status change
	 * cannot report twice.
	 */
	Session.e deviceStatusCallback = new Session.e() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.a()) {
				if (signInListener != null) {
					String accessToken = session.e();
					channelData 	   = new ChannelData("facebook", accessToken, null);
					channelSignInWithDevice("1", encryptedDeviceKey);
				}
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				if (signInListener != null) {
					Result result = null;
					if ( exception == null || 
							!(exception instanceof FacebookOperationCanceledException) ) 
						result = new Result("NETMARBLES_SDK", 77825, "facebook login fail");
					else
						result = new Result("NETMARBLES_SDK", 69635, "User canceled");

					signInListener.onSignIn(result);
					signInListener = null;
				}
			}
		}
	};
	
	/**
	 * SDK status callback for getChannelData. On an open session it runs Request.a on the UI
	 * thread to fetch the user and builds ChannelData with the user's id. The pending listener is
	 * cleared after its one report.
	 */
	Session.e getChannelDataStatusCallback = new Session.e() {

		@Override
		public void call(final Session session, SessionState state,	Exception exception) {
			if (session.a()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Request.a(session, new Request.c() {
							@Override
							public void onCompleted(GraphUser user, Response response) {
								if ( null != channelDataListener ) {
									// Success needs both response.a() to be null and a user
									// object; anything else is reported as a login failure with
									// null data.
									if ( response.a() == null && user != null ) {
										String accessToken = session.e();
										String userId = user.getId();
										channelData 	   = new ChannelData("facebook", accessToken, null);
										channelData.setUserId(userId);
										Result result = new Result("NETMARBLES_SDK", 0, "success");
										channelDataListener.onComplete(result, channelData);
									} else {
										Result result = new Result("NETMARBLES_SDK", 77825, "facebook login failure");
										channelDataListener.onComplete(result, null);
									}
									channelDataListener = null;
								}
							} 
						}).h();
					}
				});
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				if ( null != channelDataListener ) {
					Result result = null;
					if ( exception == null || 
							!(exception instanceof FacebookOperationCanceledException) ) 
						result = new Result("NETMARBLES_SDK", 77825, "facebook login fail");
					else
						result = new Result("NETMARBLES_SDK", 69635, "User canceled");
					
					channelDataListener.onComplete(result, null);
					channelDataListener = null;
				}
			}
		}
	};

	/**
	 * Device-only sign-in that sends no SDK token: it posts the encrypted device key, the game
	 * code, the locale and isPersisted=true. The callback reports to the final parameter, which
	 * shadows the field. It uses applicationContext, so initialize with an activity or an earlier
	 * signIn must have set it.
	 */
	@Override
	public void autoSignIn(String encryptedDeviceKey, final SignInListener signInListener) {
		this.signInListener = signInListener;
		if (isLogging) {
			System.out.println("url : " + signConfig.getDeviceSignInUrl());
		}
		NetworkEnvironment env = new NetworkEnvironment(signConfig.getDeviceSignInUrl(), "POST");
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (HttpURLConnection.HTTP_OK == statusCode || HttpURLConnection.HTTP_CREATED == statusCode) {
					if (response == null) {
						Result result = new Result("NETMARBLES_SDK", 65539, "Response data is null.");
						signInListener.onSignIn(result); 
					} else {
						if (isLogging) {
							System.out.println("response : " + response);
						}
						JSONObject tmp = null;
						try {
							tmp = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure on this path is reported as an invalid token, not
							// with the parser's message as in the channel paths.
							Result result = new Result("NETMARBLES_SDK", 77825, "invalid token");
							signInListener.onSignIn(result);
							return;
						}
						JSONObject jObj = tmp.optJSONObject("response");
						if (jObj == null) {
							Result result = new Result("NETMARBLES_SDK", 65538, "'response' is null: " + response);
							signInListener.onSignIn(result);
						} else {
							int errorCode = jObj.optInt("errorCode", -1);
							String errorMessage = jObj.optString("errorMessage", new String());
							// Any non-zero code, -1001 included, gives the same error here, and
							// the SDK session is not touched.
							if (0 != errorCode) {
								Result result = new Result("NETMARBLES_SDK", 77825, errorMessage);
								signInListener.onSignIn(result);
							} else {
								serverData = jObj.optJSONObject("servers");
								JSONObject cookie = jObj.optJSONObject("cookies");
								if (cookie != null) {
									publicToken = cookie.optString("PublicToken");
								}
								cookie = (cookie != null) ? cookie.optJSONObject("SecureToken") : null;
								if (cookie != null) {
									secureToken = cookie.optString("$");
								}
								JSONObject clientsJObj = jObj.optJSONObject("clients");
								if ( clientsJObj == null ) {
									Result result = new Result("NETMARBLES_SDK", 65538, "'clients' is null: " + jObj.toString());
									signInListener.onSignIn(result);
								} else {
									cn = clientsJObj.optString("cn", "");
									pinId = clientsJObj.optString("DisplayCn", "");
									isRefresh = true;
									Result result = new Result("NETMARBLES_SDK", 0, "success");
									signInListener.onSignIn(result);
									if(null == storage)
										storage = new SDCardCommonFileStorage();
									storage.saveChannelCode(gameCode, "netmarbles");
									
									CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);
									CookieManager cookieManager = CookieManager.getInstance();

									List<String> cookies_woDomain = getCookiesWithoutDomain();
									for (String cookie_woDomain : cookies_woDomain) {
										// On this path the bare cookies are set against the device
										// sign-in URL, not against each configured domain.
										cookieManager.setCookie(signConfig.getDeviceSignInUrl(), cookie_woDomain);
									}
									cookieSyncManager.startSync();
								}
							}
						}
					}
				} else {
					if (isLogging) {
						System.out.println("errorCode : " + statusCode + ", response : " + response);
					}
					Result result = new Result("NETMARBLES_SDK", 69633, "Request time out.");
					signInListener.onSignIn(result);
				}
			}			
		};
		// The parameters are built after the callback; the order does not matter, because the
		// request only starts on thread.start.
		String locale = Locale.getDefault().toString();
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("encryptedDeviceKey", encryptedDeviceKey);
		postParams.put("gameCode", gameCode);
		postParams.put("locale", locale);
		postParams.put("isPersisted", "true");
		SignThread thread = new SignThread(env, null, callback);
		thread.start(postParams);
	}

	@Override
	public void autoSignIn(SignInListener signInListener) {
		signIn(activity, signInListener);
	}

	@Override
	public void closeChannelSession() {
		Session session = Session.i();

		if (session != null) {
			if ( session.a() == true ) {
				session.h();
			}
		}
		
		channelData = null;
	}

	@Override
	public void destroy(Context context) {
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;

		Session session = Session.i();

		if (session != null) {
			if ( session.a() == true ) {
				session.g();
			}
		}
	}

	@Override
	public void disconnetFromChannel(final DisconnectFromChannelListener listener) {
		String url = signConfig.getProfileUrl() + DEVICE_USER_DISCONNECT_FACEBOOK;

		HashMap<String, String> postParams = new HashMap<String, String>();

		if (isLogging)
		{
			String message = "url : " + url;
		}

		NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (response == null) {
					Result result = new Result("NETMARBLES_SDK", 65539, "Response data is null.");
					listener.onDisconnected(result); 
				} else {
					if (HttpURLConnection.HTTP_OK == statusCode || HttpURLConnection.HTTP_CREATED == statusCode) {
						if (isLogging) {
							System.out.println("response : " + response);
						}

						JSONObject tmp = null;
						try {
							tmp = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
							listener.onDisconnected(result);
							return;
						}

						// "result" defaults to "false" and is compared without case, so
						// {"result":"TRUE"} counts as success.
						String result = tmp.optString("result", "false");
						String msg = tmp.optString("msg", new String());

						if ( result.equalsIgnoreCase("true") ) {
							// The listener is told of success before session.h() runs on the SDK
							// session.
							Result result1 = new Result("NETMARBLES_SDK", 0, "Success");
							listener.onDisconnected(result1);
							
							Session session = Session.i();
							if (session != null) {
								if ( session.a() == true ) {
									session.h();
								}
							}
						
						} else {
							Result result1 = new Result("NETMARBLES_SDK", 65538, msg);
							listener.onDisconnected(result1);
						}

					}else {
						if (isLogging) {
							System.out.println("errorCode : " + statusCode + ", response : " + response);
						}

						Result result = new Result("NETMARBLES_SDK", 65539, "Network is unavailable");
						listener.onDisconnected(result);
					}
				} 
			}			
		};

		SignThread thread = new SignThread(env, null, callback);
		// Calling getCookiesWithoutDomain here can use up a pending isRefresh, in the same way as
		// the sign-in callbacks.
		thread.addCookie(getCookiesWithoutDomain());
		thread.start(postParams);
	}

	@Override
	public ChannelData getChannelData() {
		return channelData;
	}
	@Override
	public void getChannelData(Activity activity,
			ChannelDataListener channelDataListener) {
		final Session session = Session.i();
		if (session != null) {
			if ( session.a() ) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Request.a(session, new Request.c() {
							@Override
							public void onCompleted(GraphUser user, Response response) {
								if ( user != null ) {
									channelData = new ChannelData("facebook", session.e(), null);
									channelData.setUserId(user.getId());
									Result result = new Result("NETMARBLES_SDK", 0, "success");
									channelDataListener.onComplete(result, channelData);
								} else {
									Result result = new Result("NETMARBLES_SDK", 65538, response.toString());
									channelDataListener.onComplete(result, null);
								}
							} 
						}).h();
					}
				});
			} else {
				this.channelDataListener = channelDataListener;
				List<String> permissionNeeds = new ArrayList<String>();
				permissionNeeds.add("user_friends");
				Session.a(activity, permissionNeeds, getChannelDataStatusCallback);
			}
		} else {
			this.channelDataListener = channelDataListener;
			List<String> permissionNeeds = new ArrayList<String>();
			permissionNeeds.add("user_friends");
			Session.a(activity, permissionNeeds, getChannelDataStatusCallback);
		}
	}


	@Override
	public String getCn() {
		return cn;
	}

	@Override
	public List<String> getCookies() {
		// The cached list is reused while no sign-in or refresh has happened since it was built.
		if ((isRefresh == false) && (cookies != null)) {
			return cookies;
		}

		// With no public token there is nothing to build and null is returned.
		if (publicToken != null) {
			if (isRefresh) {
				cookies = null;
				cookiesWithoutDomain = null;
			}
			
			List<String> cookies = new ArrayList<String>();

			List<String> domains = signConfig.getDomain();
			// A fixed fallback domain is used when none is configured.
			String domain = domains != null && !domains.isEmpty() ? domains.get(0) : ".sign-portal.example";
			// For example, token "abc" and domain ".d" give "PublicToken=abc; domain=.d; path=/".
			String cookie = COOKIE_PUBLIC_TOKEN + "=" + publicToken + "; " + "domain=" + domain + "; ";
			cookie += "path=/";
			cookies.add(cookie);
			// The secure cookie is added only when a secure token exists, for example
			// "SecureToken=xyz; domain=.d; path=/; secure=1".
			if (secureToken != null) {
				cookie = COOKIE_SECURE_TOKEN + "=" + secureToken + "; " + "domain=" + domain + "; ";
				cookie += "path=/" + "; ";
				cookie += "secure=1";
				cookies.add(cookie);
			}
			
			this.cookies = cookies;
			// Clearing the flag here means the next getCookiesWithoutDomain returns its old cached
			// list, if it has one.
			isRefresh = false;

			return this.cookies;
		}
		
		return null;
	}

	@Override
	public List<String> getCookiesWithoutDomain() {
		// Shares isRefresh and both caches with getCookies: whichever getter runs first after a
		// refresh clears both caches, rebuilds only its own list and clears the flag.
		if ((isRefresh == false) && (cookiesWithoutDomain != null)) {
			return cookiesWithoutDomain;
		}
		
		if (publicToken != null) {
			if (isRefresh) {
				cookies = null;
				cookiesWithoutDomain = null;
			}
			
			List<String> cookies_woDomain = new ArrayList<String>();
			
			// Only the public token goes into this list, for example "PublicToken=abc; ", with no
			// domain, path or secure cookie.
			String cookie = COOKIE_PUBLIC_TOKEN + "=" + publicToken + "; ";
			cookies_woDomain.add(cookie);
			
			cookiesWithoutDomain = cookies_woDomain;
			isRefresh = false;

			return cookiesWithoutDomain;
		}
		
		return null;		
	}

	@Override
	public boolean getMobileVerification() {
		return false;
	}

	@Override
	public String getPinId() {
		return pinId;
	}

	@Override
	public JSONObject getServerData() {
		return serverData;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public void initialize(final Activity activity, final String encryptedDeviceKey, final InitializeListener listener)
	{
		this.encryptedDeviceKey = encryptedDeviceKey;
		this.activity = activity;
		applicationContext = activity.getApplicationContext();
		int sessionStatus = net.zalvovan.m.Session.getSessionStatus();
		if (2 <= sessionStatus) {
			initialize(listener);
		} else {
			net.zalvovan.m.Session.initialize(activity, new net.zalvovan.m.Session.StatusCallback() {
				@Override
				public void onChanged(int errorCode, int status) {
					if (2 <= status) {
						initialize(listener);
					} else {
						Result result = new Result("NETMARBLES_SDK", errorCode, "sign initialize failure");
						listener.onInitialized(result);
					}
				}
			});
		} 
	}

	@Override
	public boolean isSigned(Context context) {
		if(publicToken != null)
			return true;

		return false;
	}

	/**
	 * This channel does nothing here and never calls the listener; the same holds for the other
	 * empty overrides below.
	 */
	@Override
	public void mobileSelfAuth(Activity activity, boolean newMember,
			SelfAuthListener listener) {
	}

	@Override
	public void modifyId(Activity activity, ModifyIdListener listener) {
	}


	@Override
	public void modifyPassword(Activity activity,
			ModifyPasswordListener listener) {
	}

	@Override
	public void modifyPhoneNumber(Activity activity,
			ModifyPhoneNumberListener listener) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		this.activity = activity;
		applicationContext = activity.getApplicationContext();
		Session session = Session.i();
		if (session != null)
			session.a(activity, requestCode, resultCode, data);
	}

	@Override
	public void refreshToken(final SignInListener listener) {
		if (publicToken == null) {
			listener.onSignIn(new Result("NETMARBLES_SDK", 0, "success")); 
			return;
		}

		NetworkEnvironment env = new NetworkEnvironment(signConfig.getRefreshTokenUrl(), "GET");
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int statusCode, String response) {
				if (response == null) {
					Result result = new Result("NETMARBLES_SDK", 65539, "Response data is null.");
					listener.onSignIn(result); 
				} else {
					if (isLogging) {
						System.out.println("refresh : " + response);
					}
					if (HttpURLConnection.HTTP_OK == statusCode || HttpURLConnection.HTTP_CREATED == statusCode) {
						JSONObject tmp = null;
						try {
							tmp = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							Result result = new Result("NETMARBLES_SDK", 77825, "invalid token");
							listener.onSignIn(result);
							return;
						}
						JSONObject jObj = tmp.optJSONObject("refreshToken");
						if (jObj == null) {
							Result result = new Result("NETMARBLES_SDK", 77825, "invalid token");
							listener.onSignIn(result);
						} else {
							String resultCode = jObj.optString("resultCode", "");
							// resultCode is compared without case, so "success" is also accepted;
							// a missing code defaults to "" and fails.
							if (!resultCode.equalsIgnoreCase("SUCCESS")) {
								Result result = new Result("NETMARBLES_SDK", 77825, "invalid token");
								listener.onSignIn(result);
							} else {
								String pubToken = jObj.optString("publicToken");
								String secToken = jObj.optString("secureToken");

								if (pubToken == null || pubToken.length() == 0) {
									Result result = new Result("NETMARBLES_SDK", 77825, "invalid publicToken");
									listener.onSignIn(result); 
								} else {
									// The new public token is stored before the secure token is
									// checked, so a reply with an empty secureToken leaves the new
									// public token with the old secure token and isRefresh unset.
									publicToken = pubToken;
									if (secToken == null || secToken.length() == 0) {
										Result result = new Result("NETMARBLES_SDK", 77825, "invalid secureToken");
										listener.onSignIn(result); 
									} else {
										secureToken = secToken;
										// The cookies are rebuilt and pushed to every configured
										// domain before success is reported, which is the reverse
										// of the order in the sign-in callbacks.
										isRefresh = true;
										
										CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(applicationContext);
										CookieManager cookieManager = CookieManager.getInstance();

										List<String> cookies_woDomain = getCookiesWithoutDomain();
										for (String cookie_woDomain : cookies_woDomain) {
											String[] domains = signConfig.getDomain().toArray(new String[signConfig.getDomain().size()]);
											for (String domain : domains) {
												cookieManager.setCookie(domain, cookie_woDomain);
											}
										}
										cookieSyncManager.startSync();

										Result r2 = new Result("NETMARBLES_SDK", 0, "success");
										listener.onSignIn(r2); 
									}
								}
							}
						}
					} else {
						Result result = new Result("NETMARBLES_SDK", 69633, "Request time out");
						listener.onSignIn(result); 
					}
				} 
			}			
		};

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("publicToken", publicToken);
		// The secure token is sent only when one is held; the public token is non-null here
		// because of the check at the top.
		if (secureToken != null) 
			postParams.put("secureToken", secureToken);
		SignThread thread = new SignThread(env, null, callback);
		thread.start(postParams);
	}

	@Override
	public void showPolicy(Activity activity) {
	}

	@Override
	public void showStipulation(Activity activity) {
	}

	@Override
	public void signIn(Activity activity, SignInListener signInListener) {
		this.activity = activity;
		applicationContext = activity.getApplicationContext();
		this.signInListener = signInListener;
		
		Session session = Session.i();

		if (session != null) {
			if ( session.a() ) {
				List<String> permissions = session.f();
				if (permissions == null ||
					!permissions.contains("email")) {
					List<String> permissionNeeds = new ArrayList<String>();
					permissionNeeds.add("email");
					session.a(new Session.NewPermissionsRequest(activity, permissionNeeds));
					
					return;
				}
				
				String accessToken = session.e();
				channelData 	   = new ChannelData("facebook", accessToken, null);
				channelSignIn("1");
			} else {
				List<String> permissionNeeds = new ArrayList<String>();
				permissionNeeds.add("user_friends");
				Session.a(activity, permissionNeeds, statusCallback);
			}
		} else {
			List<String> permissionNeeds = new ArrayList<String>();
			permissionNeeds.add("user_friends");
			Session.a(activity, permissionNeeds, statusCallback);
		}
	}

	@Override
	public void signIn(Activity activity, String userId, String encryptedDeviceKey, SignInListener signInListener) {
		this.activity = activity;
		this.signInListener = signInListener;
		applicationContext = activity.getApplicationContext();
		this.encryptedDeviceKey = encryptedDeviceKey;
		Session session = Session.i();
		if (session != null) {
			if ( session.a() ) {
				String accessToken = session.e();
				channelData 	   = new ChannelData("facebook", accessToken, null);
				channelSignInWithDevice("1", encryptedDeviceKey);
			} else {
				List<String> permissionNeeds = new ArrayList<String>();
				permissionNeeds.add("user_friends");
				Session.a(activity, permissionNeeds, deviceStatusCallback);
			}
		} else {
			List<String> permissionNeeds = new ArrayList<String>();
			permissionNeeds.add("user_friends");
			Session.a(activity, permissionNeeds, deviceStatusCallback);
		}
	}

	@Override
	public void signOut(Context context, SignOutListener listener) {
		cn = null;
		pinId = null;
		publicToken = null;
		secureToken = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
		
		storage.saveChannelCode(gameCode, null);
		
		// delete cookie
		CookieSyncManager cs=CookieSyncManager.createInstance(context);
        CookieManager cookieManager=CookieManager.getInstance();
        // Cookies are accepted again before all of them are removed, so the WebView can still take
        // new cookies after sign-out.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cs.sync();
		
		Session session = Session.i();
		if (session != null) {
			if ( session.a() ) {
				session.h();
			}
		}

		listener.onSignOut(new Result("NETMARBLES_SDK", 0, "success"));
	}

	@Override
	public void signUp(Activity activity, SignUpListener listener) {
	}

	@Override
	public void addInfo(Activity activity, String gameCode, AddInfoListener listener) {
	}	
}
