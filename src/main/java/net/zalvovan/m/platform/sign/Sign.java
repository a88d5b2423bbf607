/*
 * Coordinates sign-in for a game client across several channel-specific sign objects kept in a map
 * keyed by channel name. Each request is routed to the object that curSignKey or a fixed key
 * selects, and the session it returns is cached here: CN, cookies, channel data and the decrypted
 * profile fields. initialize must run first, because it encrypts the device key, builds the
 * network manager and fills the map that nearly every method reads. Profile lookups by encrypted
 * device key set the email and facebook flags, and persistedSignIn and signIn branch on those
 * flags. signTime records the last successful sign-in so refreshToken can choose between doing
 * nothing, refreshing the token or signing in again; signOut and destroy clear the cached state.
 */
package net.zalvovan.m.platform.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.platform.api.Log;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.DisconnectFromChannelListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SelfAuthListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.platform.sign.network.NetworkManager;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.sharedPreference.SharedPreferencesStorage;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인증 기능관련 클래스
 */
public class Sign {
	/**
	 * Log tag passed to Log.v in persistedSignIn and signOut.
	 */
	private final String TAG = "zalvovan.Sign"; 

	private static final String URL_PROFILE = "profile_url";
	
	/**
	 * Maps a channel key to its sign object. It is filled only by initialize while null and is set
	 * to null by destroy. It holds the Session sign type and, when that type is "facebook", also
	 * "netmarbles", so lookups of keys such as "netmarblepc" or "qihoo360" succeed only when the
	 * sign type was that key.
	 */
	Map<String, net.zalvovan.m.sign.Sign> signs;
	
	/**
	 * emailId, facebookId and mobileNumber hold plaintext values decrypted with cipherOption from
	 * a profile response. updateUser sets each to null when its field comes back empty, while the
	 * persistedSignIn parser keeps the previous value in that case.
	 */
	String emailId;
	String facebookId;
	String mobileNumber;
	String gameCode;
	/**
	 * CN of the signed-in account, copied from the channel object after sign-in or sign-up, or
	 * decrypted from a profile. signIn's "netmarbles" branch treats null as a reason to sign in
	 * through the channel directly.
	 */
	String cn;
	String pinId;
	
	/**
	 * Raw server data copied from the channel object on a successful sign-in or sign-up; cleared
	 * by signOut and destroy.
	 */
	JSONObject serverData;
	
	/**
	 * These flags come from the profile's "emailIdSettingFlag", "facebookIdSettingFlag" and
	 * "mobileNumberSettingFlag" values. They steer the branches in persistedSignIn, signIn and
	 * signOut, and signOut resets all three to false.
	 */
	boolean mobileVerification;
	boolean emailIdSetting;
	boolean facebookIdSetting;
	
	/**
	 * Taken from Session in initialize and used both to encrypt the device key and facebook ids
	 * and to decrypt every encrypted profile field.
	 */
	CipherOption cipherOption;
	
	ChannelData channelData;
	NetworkManager networkManager;
	/**
	 * Device key derived from the MAC address and encrypted once in initialize. It is the lookup
	 * key for every getUserByDeviceKey request and is passed to the channel objects for sign-in.
	 */
	String encryptedDeviceKey;
	/**
	 * Key of the active channel in signs. initialize sets it to the channel name for the game
	 * code, with null stored as "". signIn, signUp and persistedSignIn overwrite it, and signOut's
	 * channel listener resets it to the channel name.
	 */
	String curSignKey;
	
	/**
	 * Profile endpoint read from Session constants; every NetworkManager request in this class
	 * targets it.
	 */
	String profileUrl = null;
	
	/**
	 * Cached copies of the active channel's cookie lists. isSigned reports true while either one
	 * is non-null.
	 */
	List<String> cookies;
	List<String> cookiesWithoutDomain;
	
	/**
	 * Epoch milliseconds of the last successful sign-in or token refresh. refreshToken treats 0 as
	 * having no session to maintain.
	 */
	long signTime = 0;
	
	/**
	 * refreshToken compares the time elapsed since signTime with both limits, 9,900,000 ms here
	 * and 10,500,000 ms below. RELOAD_TIME is tested first, so an elapsed time of 11,000,000 ms
	 * triggers a full auto sign-in even though it also exceeds REFRESH_TIME.
	 */
	private static final long REFRESH_TIME = 165 * 60 * 1000; //2시간 45분. signTime에서부터 REFRESH_TIME가 지난 후에 refreshToken 시도.
	private static final long RELOAD_TIME  = 175 * 60 * 1000; //2시간 55분. signTime에서부터 RELOAD_TIME가 지난 후에 autoSignin 시도.
	
	/**
	 * Leaves every collaborator unset; initialize must be called before any method that reads
	 * signs or networkManager.
	 */
	public Sign() {
		signs = null;
		cipherOption = null;
		networkManager = null;
		profileUrl = null;
		
		signTime = 0;
	}
		
	private void setChannelData(ChannelData channelData) {
		this.channelData = channelData;
	}

	/**
	 * Copied from Session in initialize; in this class it only controls printing of the old and
	 * new facebook ids during persistedSignIn.
	 */
	boolean isLogging = false;
	/**
	 * On every call this reloads the session settings, replaces the network manager and
	 * re-encrypts the device key. Only while signs is null does it also create the channel objects
	 * and set curSignKey, so a repeated call keeps the existing map and the active channel.
	 */
	public void initialize(Activity activity) {
		cipherOption = Session.getCipherOption();
		isLogging = Session.isLogging();
		gameCode = Session.getGameCode();
		
		networkManager = new NetworkManager(null, isLogging);
		
		// Resetting to 0 makes refreshToken report success without any request until the next
		// sign-in stamps a new time.
		signTime = 0;
		
		String deviceId = DeviceManager.getMacAddress(activity);
		String deviceKey = DeviceManager.generateDeviceKey(activity, deviceId);
		
		// If encryption throws, this returns before profileUrl and signs are set, so on a first
		// call the map stays null.
		try {
			encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("sign init failure : encrypt failed");
			return;
		}
		
		profileUrl = Session.getConstants("netmarbles", URL_PROFILE);
		
		if (signs == null) {
			signs = new HashMap<String, net.zalvovan.m.sign.Sign>();
			
			net.zalvovan.m.sign.Sign sign = SignFactory.createSign(Session.getSignType());
			// Channel initialization reports through a listener, and a failure is only printed;
			// the object is put into the map whatever the outcome.
			sign.initialize(activity, encryptedDeviceKey, new InitializeListener() {
				@Override
				public void onInitialized(Result result) {
					if (!result.isSuccess()) {
						System.out.println("sign init failure : " + result.getMessage());
					}
				}
			});
			signs.put(Session.getSignType(), sign);
			
			// 페이스북의 경우 추가적으로 넷마블스 로그인을 초기화
			if (Session.getSignType().equals("facebook")) {
				// The "facebook" sign type also gets a "netmarbles" object, because addInfo,
				// modifyId, modifyPassword, modifyPhoneNumber, showPolicy, showStipulation and the
				// device path of signIn always look up that key.
				sign = SignFactory.createSign("netmarbles");
				sign.initialize(activity, encryptedDeviceKey, new InitializeListener() {
					@Override
					public void onInitialized(Result result) {
						if (!result.isSuccess()) {
							System.out.println("sign init failure : " + result.getMessage());
						}
					}
				});
				signs.put("netmarbles", sign);
			} 
			
			// This local shadows the field. The channel name becomes the starting key, and null is
			// replaced with "" so that equals calls on curSignKey, such as the one in
			// getChannelData, have a string to work on.
			String curSignKey = net.zalvovan.m.sign.Sign.getChannelName(gameCode);
			
			if(curSignKey == null) {
				curSignKey = "";
			}
			this.curSignKey = curSignKey;
		}
	}
	
	/**
	 * 계정 연동(이메일ID, 페이스북ID)을 수행.
	 * @param activity 액티비티
	 * @param listener 리스너
	 */
	public void addInfo(final Activity activity, final AddInfoListener listener) {
		// On success this starts a profile refresh without a callback. The caller's listener
		// therefore runs before the refreshed emailId and facebookId arrive.
		net.zalvovan.m.sign.listener.AddInfoListener callback = new net.zalvovan.m.sign.listener.AddInfoListener() {
			@Override
			public void onAdded(Result result) {
				if (result.isSuccess()) {
					updateUser(activity.getApplicationContext(), null);
				}
				listener.onCompleted(result);
			}
		};
		
		// 현재 사인채널 값을 무조건 netmarbles을 사용해야 한다.
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		// Result code 81921 with "Init fail" is the reply used throughout this class when the
		// needed sign object is missing from the map.
		if (sign != null) {
			sign.addInfo(activity, encryptedDeviceKey, callback);
		} else {
			listener.onCompleted(new Result("NETMARBLES_SDK", 81921, "Init fail"));
		}
	}
	
	/**
	 * 등록된 계정정보를 해제
	 * @param channelCode 채널코드
	 * @param listener 기기연동해제 리스너
	 */
	public void disconnectFromChannel(String channelCode, final DisconnectFromChannelListener listener) {
		// Routes the request to the current channel's object and passes its result through
		// unchanged.
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign == null) {
			listener.onDisconnected(new Result("NETMARBLES_SDK", 81921, "Init fail"));
			return;
		}
		sign.disconnetFromChannel(new net.zalvovan.m.sign.listener.DisconnectFromChannelListener() {
			@Override
			public void onDisconnected(Result result) {
				listener.onDisconnected(result);
			}
		});
	}
	
	/**
	 * 인증에 사용된 2차인증 데이터를 리턴
	 * @return 2차 인증 데이터
	 */
	public JSONObject getChannelData() {
		// Only when the current key is "qihoo360" is the active channel asked for its channel
		// data. For any other key the "facebook" object is asked, and if that object is absent the
		// last cached channelData is converted instead. A null value yields null.
		net.zalvovan.m.sign.Sign sign = null;
		if (curSignKey.equals("qihoo360")) {
			sign = signs.get(curSignKey);
		} else {
			sign = signs.get("facebook");
		}
		if (sign != null)
			channelData = sign.getChannelData();
		
		return channelData == null ? null : channelData.toJSONObject();
	}
	
	/**
	 * CN값을 리턴
	 * @return CN값
	 */
	public String getCn() {
		return cn;
	}
	
	/**
	 * 현재 채널의 쿠키 목록을 리턴
	 * @return 쿠키 목록
	 */
	public List<String> getCookies() {
		// Refreshes the cached list from the current channel object when one exists, and otherwise
		// returns the last cached list. Because it writes the field, calling it also changes what
		// isSigned reports.
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign != null) {
			cookies = sign.getCookies();
		}
		return cookies;
	}
	
	/**
	 * 현재 채널의 도메인 없는 쿠키 목록을 리턴
	 * @return 쿠키 목록
	 */
	public List<String> getCookiesWithoutDomain() {
		// Same caching rule as getCookies, applied to the domain-less list.
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign != null) {
			cookiesWithoutDomain = sign.getCookiesWithoutDomain();
		}
		return cookiesWithoutDomain;
	}
	
	/**
	 * 현재 접속한 계정에 연결된 CN값을 보유한 기기의 개수를 조회
	 * @param context 컨텍스트
	 * @param listener 기기개수 조회 리스너
	 */
	public void getDeviceCount(Context context, final DeviceCountListener listener) {
		// Network code 0 means the body is a JSON profile; for example {"deviceCount":2} produces
		// a success result with a count of 2. Bad JSON or a missing "deviceCount" yields 69634
		// with the exception message and a count of 0. Any nonzero network code is sent as text
		// inside a 69633 result.
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int resultCode, String response) {
				if (resultCode == 0) {
					int deviceCount = 0;
					try {
						JSONObject profile = new JSONObject(response);
						deviceCount = profile.getInt("deviceCount");
						Result result = new Result("NETMARBLES_SDK", 0, "Success");
						listener.onCompleted(result, deviceCount);
					} catch (JSONException e) {
						e.printStackTrace();
						Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
						listener.onCompleted(result, 0);
					}
				} else {
					Result result = new Result("NETMARBLES_SDK", 69633, Integer.toString(resultCode));
					listener.onCompleted(result, 0);
				}
			}
		};
		// The request is authorized by the current channel's session cookies from getCookies, not
		// by the device key.
		networkManager.getDeviceCountByToken(context, profileUrl, getCookies(), callback);
	}
	
	/**
	 * 현재 접속중인 계정의 이메일 아이디를 리턴
	 * @return 이메일ID
	 */
	public String getEmailId() {
		return emailId;
	}
	
	/**
	 * 현재 접속중인 계정의 페이스북 아이디를 리턴
	 * @return 페이스북 아이디
	 */
	public String getFacebookId() {
		return facebookId;
	}
	
	/**
	 * 현재 접속중인 계정의 모바일번호를 리턴
	 * @return 모바일번호
	 */
	public String getMobileNumber() {
		return mobileNumber;
	}
	
	/**
	 * 계정에 모바일번호가 인증이 되었는지 여부 확인
	 * @return 모바일번호 인증 여부
	 */
	public boolean getMobileVerification() {
		return mobileVerification;
	}
	
	/**
	 * PIN 아이디를 리턴
	 * @return PIN 아이디
	 */
	public String getPinId() {
		return pinId;
	}
	
	/**
	 * 서버에서 전달한 데이터를 리턴
	 * @return 서버에서 전달한 데이터
	 */
	public JSONObject getServerData() {
		return serverData;
	}
	
	/**
	 * 버전코드를 리턴
	 * @param map 버전코드를 리턴할 Map 객체
	 */
	public void getVersion(Map<String, String> map) {
		// Adds one entry per channel object, keyed "sign-" plus the channel key; after a
		// "facebook" initialize, for example, both "sign-facebook" and "sign-netmarbles" are
		// written. The map is left untouched when signs is null.
		if (signs != null) {
			for (String key : signs.keySet()) {
				net.zalvovan.m.sign.Sign sign = signs.get(key);
				if (sign != null) {
					map.put("sign-" + key, sign.getVersion());
				}
			}
		}
	}
	
	/**
	 * 현재 접속한 클라이언트의 로그인 설정 완료여부 리턴
	 * @return 설정 완료여부
	 */
	public boolean isSigned(Context context) {
		// True once a sign-in or sign-up has copied cookie lists, or once getCookies or
		// getCookiesWithoutDomain has stored a list from the channel object.
		return (cookies != null || cookiesWithoutDomain != null);
	}
	
	/**
	 * 휴대폰 본인인증을 진행
	 * @param activity 액티비티
	 * @param selfAuthOption 본인인증 옵션
	 * @param listener 본인인증 리스너
	 */
	public void mobileSelfAuth(Activity activity, boolean selfAuthOption, final SelfAuthListener listener) {
		net.zalvovan.m.sign.listener.SelfAuthListener callback = new net.zalvovan.m.sign.listener.SelfAuthListener() {
			@Override
			public void onSelfAuthed(Result result) {
				listener.onSelfAuthed(result);
			}
		};
		
		// Falls back to the "netmarblepc" object when the current key has no entry.
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign == null) {
			sign = signs.get("netmarblepc");
		}
		if (sign != null) {
			sign.mobileSelfAuth(activity, selfAuthOption, callback);
		} else {
			listener.onSelfAuthed(new Result("NETMARBLES_SDK", 81921, "Init fail"));
		}
	}
	
	/**
	 * 아이디 변경
	 * @param activity 액티비티
	 * @param listener 리스너
	 */
	public void modifyId(Activity activity, final ModifyIdListener listener) {
		net.zalvovan.m.sign.listener.ModifyIdListener callback = new net.zalvovan.m.sign.listener.ModifyIdListener() {
			@Override
			public void onModified(Result result) {
				listener.onModified(result);
			}
		};
		
		// Account editing always goes through the "netmarbles" object, whatever the current
		// channel is.
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.modifyId(activity, callback);
		} else {
			listener.onModified(new Result("NETMARBLES_SDK", 81921, "Init fail"));
		}
	}
	
	/**
	 * 비밀번호 변경
	 * @param activity 액티비티
	 * @param listener 리스너
	 */
	public void modifyPassword(Activity activity, final ModifyPasswordListener listener) {
		net.zalvovan.m.sign.listener.ModifyPasswordListener callback = new net.zalvovan.m.sign.listener.ModifyPasswordListener() {
			@Override
			public void onModified(Result result) {
				listener.onModified(result);
			}
		};
		
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.modifyPassword(activity, callback);
		} else {
			listener.onModified(new Result("NETMARBLES_SDK", 81921, "Init fail"));
		}
	}
	
	/**
	 * 휴대폰번호 변경
	 * @param activity 액티비티
	 * @param listener 리스너
	 */
	public void modifyPhoneNumber(final Activity activity, final ModifyPhoneNumberListener listener) {
		net.zalvovan.m.sign.listener.ModifyPhoneNumberListener callback = new net.zalvovan.m.sign.listener.ModifyPhoneNumberListener() {
			@Override
			public void onModified(Result result) {
				// A changed number is reloaded into mobileNumber by an updateUser call that the
				// caller's listener does not wait for.
				if (result.isSuccess()) {
					updateUser(activity.getApplicationContext(), null);
				}
				listener.onModified(result);
			}
		};
		
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.modifyPhoneNumber(activity, callback);
		} else {
			listener.onModified(new Result("NETMARBLES_SDK", 81921, "Init fail"));
		}
	}
	
	/**
	 * 인증 해제를 진행
	 */
	public void destroy(Context context) {
		// Destroys every channel object, then clears the WebView cookie store while keeping the
		// cookies for the two facebook hosts. Finally it nulls all state, so the next initialize
		// call builds a fresh map.
		if (signs != null) {
			for (String key : signs.keySet()) {
				net.zalvovan.m.sign.Sign sign = signs.get(key);
				if (sign != null) {
					sign.destroy(context);
				}
			}
		}
		
		CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context); 
		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		// Both cookie strings are captured before removeAllCookie. getCookie returns pairs
		// separated by ";", so splitting and trimming lets each name=value pair be written back to
		// the same host.
		String cookiesDomain = cookieManager.getCookie(".facebook.com");
		String cookiesWwwDomain = cookieManager.getCookie("https://m.facebook.com");
		
		cookieManager.removeAllCookie();
		
		if (cookiesDomain != null) {
			String[] cookies = cookiesDomain.split(";");
			for (String cookie : cookies) {
				cookieManager.setCookie(".facebook.com", cookie.trim());
			}
		}
		
		if (cookiesWwwDomain != null) {
			String[] cookiesWww = cookiesWwwDomain.split(";");
			for (String cookie : cookiesWww) {
				cookieManager.setCookie("https://m.facebook.com", cookie.trim());
			}
		}
		
		// Pushes the removal and the restored cookies to persistent storage.
		cookieSyncMngr.sync();
		
		signTime = 0;
		
		// Once signs is null, initialize must run again before any routing method is used.
		signs = null;
		cipherOption = null;
		networkManager = null;
		encryptedDeviceKey = null;
		curSignKey = null;
		
		cn = null;
		pinId = null;
		emailId = null;
		facebookId = null;
		mobileNumber = null;
		gameCode = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
	}
	
	/**
	 * 사실상 onActivityResult 기능 
	 * @param activity 액티비티
	 * @param requestCode requestCode
	 * @param resultCode resultCode
	 * @param data data
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Every channel object receives the result, and each one decides whether the request code
		// belongs to it.
		if (signs != null) {
			for (String key : signs.keySet()) {
				net.zalvovan.m.sign.Sign sign = signs.get(key);
				if (sign != null) {
					sign.onActivityResult(activity, requestCode, resultCode, data);
				}
			}
		}
	}
	
	/**
	 * 별도의 인증관련 창이 필요 없는 자동로그인.
	 * @param activity 액티비티
	 * @param listener 자동로그인 리스너
	 */
	public void persistedSignIn(final Activity activity, final SignInListener listener) {
		// Shared completion for every auto sign-in path. On success it copies the session from the
		// current channel, or from "netmarblepc" when the current key has no entry, and stamps
		// signTime. A failure with code 77825 is passed through, while any other failure becomes
		// 98305 carrying the email id, or the facebook id when the email id is empty.
		final net.zalvovan.m.sign.listener.SignInListener signInResultListener = new net.zalvovan.m.sign.listener.SignInListener() {
			@Override
			public void onSignIn(Result result) {
				if (result.isSuccess()) {
					net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
					if (sign == null) { 
						sign = signs.get("netmarblepc");
					}
					channelData = sign.getChannelData();
					cn = sign.getCn();
					pinId = sign.getPinId();
					cookies = sign.getCookies();
					cookiesWithoutDomain = sign.getCookiesWithoutDomain();
					mobileVerification = sign.getMobileVerification();
					serverData = sign.getServerData();
					signTime = System.currentTimeMillis();

					if (channelData == null) {
						listener.onSignIn(result, cn);
					} else { // 2차 인증방식이 존재하면 그것을 전달
						listener.onSignIn(result, cn);
					}
				} else {
					// 77825 also serves as the unknown-channel code elsewhere in this class, so it
					// is forwarded as is and not replaced by the account message.
					if (result.getResponse() == 77825) {
						listener.onSignIn(result, null);
					} else {
						String msg = null;
						if (emailId == null || emailId.length() == 0) {
							msg = facebookId;
						} else {
							msg = emailId;
						}
						Result result2 = new Result("NETMARBLES_SDK", 98305, msg);
						listener.onSignIn(result2, null);
					}
				}
			}
		};
		
		// The "qihoo360" channel signs in with its own stored session and skips the device-key
		// profile lookup.
		if (curSignKey != null && curSignKey.equals("qihoo360")) {
			net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
			if (sign != null) {
				sign.autoSignIn(signInResultListener);
			} else {
				Result result = new Result("NETMARBLES_SDK", 77825, "Not exist channel code");
				listener.onSignIn(result, null);
			}
		} else {
			// Dialog 설정
			int dlgId = ResourceUtility.getLayoutId(activity, "nm_facebook_another_account_notice_dialog");
			int dlgFbId = ResourceUtility.getViewId(activity, "facebookId");
			int dlgYesId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
			int dlgNoId = ResourceUtility.getViewId(activity, "dialog_negativebutton");
			
			// Built on every call, but shown only when the facebook channel reports a user id that
			// differs from the stored facebookId. It cannot be cancelled, so one of its two
			// buttons decides how sign-in continues.
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(dlgId);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable (0x0000FF00)); 
			dialog.setCancelable(false);
			final TextView tv = (TextView)dialog.findViewById(dlgFbId);
			Button b1 = (Button)dialog.findViewById(dlgYesId);
			// Accepting signs in through the facebook channel interactively, with no account hint.
			b1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					net.zalvovan.m.sign.Sign sign2 = signs.get("facebook");
					if (sign2 != null) {
						sign2.signIn(activity, null, encryptedDeviceKey, signInResultListener);
					}
				}
			});
			
			Button b2 = (Button)dialog.findViewById(dlgNoId);
			// Declining ends the facebook channel session and falls back to a device-key auto
			// sign-in through "netmarbles".
			b2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					net.zalvovan.m.sign.Sign sign2 = signs.get("facebook");
					if (sign2 != null) {
						sign2.closeChannelSession();
					}
					
					sign2 = signs.get("netmarbles");
					if (sign2 != null) {
						sign2.autoSignIn(encryptedDeviceKey, signInResultListener);
					}
				}
			});
			
			// Switches to the UI thread because it may show the dialog. When the stored and
			// reported facebook ids are both non-empty and equal, it signs in through facebook
			// directly; when they differ, it records the new id, shows it and opens the dialog. A
			// missing id or a failed fetch ends with 98305.
			final net.zalvovan.m.sign.listener.ChannelDataListener channelDataListener = new net.zalvovan.m.sign.listener.ChannelDataListener() {
				@Override
				public void onComplete(final Result result, final ChannelData data) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (result.isSuccess()) {
								if(facebookId != null && data.getUserId() != null 
										&& facebookId.length() != 0 && data.getUserId().length() != 0) {
									
									if(isLogging) {
										System.out.println("prev facebookId = "+facebookId);
										System.out.println("new facebookId = "+data.getUserId());
									}
									if(facebookId.equals(data.getUserId())) {
										net.zalvovan.m.sign.Sign sign2 = signs.get("facebook");
										// This listener is only registered after
										// signs.get("facebook") returned an object, so this lookup
										// finds that object.
										sign2.signIn(activity, null, encryptedDeviceKey, signInResultListener);
									} else {
										newFacebookId = data.getUserId();
										tv.setText(newFacebookId);
										dialog.show();
									}
								} else {
									String msg = null;
									if (emailId == null || emailId.length() == 0) {
										msg = facebookId;
									} else {
										msg = emailId;
									}
									Result result2 = new Result("NETMARBLES_SDK", 98305, msg);
									listener.onSignIn(result2, null);
								}
							} else {
								String msg = null;
								if (emailId == null || emailId.length() == 0) {
									msg = facebookId;
								} else {
									msg = emailId;
								}
								Result result2 = new Result("NETMARBLES_SDK", 98305, msg);
								listener.onSignIn(result2, null);
							}
						}
					});
				}
			};
			
			// Read once before the request. Successful sign-in and sign-up store false, and
			// signOut's channel listener stores true.
			final boolean firstPlay = new SharedPreferencesStorage(activity, null).isFirstPlay();
			
			// Code 0 carries a JSON profile. Unlike updateUser, it reads the three flags with
			// getBoolean, so a missing flag throws and is reported as 69634. Network code 401 maps
			// to 77825, 404 to 98306 and any other nonzero code to 69633.
			SignCallback callback = new SignCallback() {
				@Override
				public void onReceive(int resultCode, String response) {
					if (resultCode == 0) {
						try {
							JSONObject profile = new JSONObject(response);
							String cnValue = profile.optString("encryptedCn");
							String emailIdValue = profile.optString("encryptedEmailId");
							String facebookIdValue = profile.optString("encryptedFacebookId");
							String mobileNumberValue = profile.optString("encryptedMobileNumber");
							emailIdSetting = profile.getBoolean("emailIdSettingFlag");
							facebookIdSetting = profile.getBoolean("facebookIdSettingFlag");
							mobileVerification = profile.getBoolean("mobileNumberSettingFlag");
							
							// An empty encrypted field leaves the previously decrypted value in
							// place instead of clearing it.
							if (cnValue != null && cnValue.length() != 0) {
								cn = SimpleCrypto.decrypt(cnValue, cipherOption);
							}
							if (emailIdValue != null && emailIdValue.length() != 0) {
								emailId = SimpleCrypto.decrypt(emailIdValue, cipherOption);
							}
							if (facebookIdValue != null && facebookIdValue.length() != 0) {
								facebookId = SimpleCrypto.decrypt(facebookIdValue, cipherOption);
							}
							if (mobileNumberValue != null && mobileNumberValue.length() != 0) {
								mobileNumber = SimpleCrypto.decrypt(mobileNumberValue, cipherOption);
							}
							
				        	// A "qihoo360" object with no current key cannot be resolved, so 77825
				        	// is reported instead of trying another channel.
				        	if (signs.get("qihoo360") != null &&
				        			(curSignKey == null || curSignKey.length() == 0)) {
				        		Result result = new Result("NETMARBLES_SDK", 77825, "Not exist channel code");
								listener.onSignIn(result, null);
				        	} else {
				        		// When an email or facebook id is linked, a first play or a
				        		// missing current key ends with 98305 carrying the id. Otherwise a
				        		// linked facebook id with a facebook object switches the key to
				        		// "facebook" and continues in channelDataListener.
				        		if (emailIdSetting || facebookIdSetting) {
									if (firstPlay || // 설치후 첫 자동로그인 진입.
											curSignKey == null || curSignKey.length() == 0) {
										String msg = null;
										if (emailId == null || emailId.length() == 0) {
											msg = facebookId;
										} else {
											msg = emailId;
										}
										Result result = new Result("NETMARBLES_SDK", 98305, msg);
										listener.onSignIn(result, null);
									} else {
										net.zalvovan.m.sign.Sign sign = signs.get("facebook");
										if (sign != null && facebookIdSetting) {
											curSignKey = "facebook";
											sign.getChannelData(activity, channelDataListener);
										} else {
											
											// The fallback order is the current key, then
											// "netmarblepc", then "netmarbles". If none of them
											// exists, the listener is never called.
											sign = signs.get(curSignKey);
											if(sign == null){
												Log.v(TAG, "persistedSignIn. sign is null. get sign Obeject \"netmarblepc\" key");
												sign = signs.get("netmarblepc");
											}
											if(sign == null){
												Log.v(TAG, "persistedSignIn. sign is null. get sign Obeject \"netmarbles\" key");
												sign = signs.get("netmarbles");
											}

											if (sign != null) {
												sign.autoSignIn(encryptedDeviceKey, signInResultListener);
											}
										}
									}
								} else {
									// With no linked email or facebook id, a decrypted cn means a
									// device-only account and yields 98307; without cn the result
									// is 98306. Because empty fields keep old values, cn may still
									// be left over from an earlier session.
									if (cn != null) {
										// 처리불가능 오류메시지
										Result result = new Result("NETMARBLES_SDK", 98307, "device_signin");
										listener.onSignIn(result, null);
									} else {
										Result result = new Result("NETMARBLES_SDK", 98306, "no_accounts");
										listener.onSignIn(result, null);
									}
								}
							}
				        } catch (Exception e) {
				        	e.printStackTrace();
				        	Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
							listener.onSignIn(result, null);
				        }
					} else if (resultCode == 401) {
						Result result = new Result("NETMARBLES_SDK", 77825, Integer.toString(resultCode));
						listener.onSignIn(result, null);
					} else if (resultCode == 404) {
						Result result = new Result("NETMARBLES_SDK", 98306, Integer.toString(resultCode));
						listener.onSignIn(result, null);
					} else {
						Result result = new Result("NETMARBLES_SDK", 69633, Integer.toString(resultCode));
						listener.onSignIn(result, null);
					}
				}
			};
			
			Log.v(TAG, "isFirstPlay : " + firstPlay);
			
			// On a later play under "netmarblepc", an empty stored persistent token leads to the
			// device-key profile lookup. A stored token leads instead to a direct auto sign-in
			// that skips the profile request. When the object is missing, control falls through to
			// the lookup below.
			if(!firstPlay) {
				Log.v(TAG, "curSignKey : " + curSignKey);
				if (curSignKey != null && curSignKey.equals("netmarblepc")) {
					// 저장된 영속 토큰이 없으면 기기키로 유저 조회, 있으면 자동 로그인
					SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
					String savedSignToken = storage.loadNMPersistentSignToken();
					if(TextUtils.isEmpty(savedSignToken)) {
						networkManager.getUserByDeviceKey(activity, profileUrl, encryptedDeviceKey, callback);
						return;
					}
					net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
					if(sign != null) {
						sign.autoSignIn(signInResultListener);
						return;
					}
				}
			}
			networkManager.getUserByDeviceKey(activity, profileUrl, encryptedDeviceKey, callback);
		}
	}
	
	/**
	 * 토큰 갱신을 요청
	 * @param callback 콜백
	 */
	public void refreshToken(final SignCallback callback) {
		
		// Example: with signTime at 1,000,000, a call at 11,000,000 finds 10,000,000 ms elapsed.
		// That is over REFRESH_TIME but not over RELOAD_TIME, so the token is refreshed; at
		// 12,000,000 the full auto sign-in runs instead.
		long tempTime = System.currentTimeMillis();
		
		net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
			
			@Override
			public void onSignIn(Result result) {
				
				if(result.isSuccess()) {
					// Only a success restamps signTime; after a failure the next call finds the
					// same elapsed time and tries the same branch again.
					signTime = System.currentTimeMillis();
				}
				
				// The channel's response code and message become the callback's result code and
				// response text.
				callback.onReceive(result.getResponse(), result.getMessage());
			}
		};
		
		// No recorded sign-in, so the call reports success without a request.
		if(0 == signTime) {
			callback.onReceive(0, "success");
		} else if(RELOAD_TIME < (tempTime - signTime)) {
			net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
			if (sign != null) {
				sign.autoSignIn(encryptedDeviceKey, signInListener);
			} else {
				callback.onReceive(81921, "Init fail");
			}
		} else if(REFRESH_TIME < (tempTime - signTime)) {
			net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
			if (sign != null) {
				sign.refreshToken(signInListener);
			} else {
				callback.onReceive(81921, "Init fail");
			}
		} else {
			callback.onReceive(0, "success");
		}
	}

	/**
	 * 기기연동 해제
	 * @param context 컨텍스트
	 * @param listener 리스너
	 */
	public void setDisconnectDevice(Context context, final SetDisconnectDeviceListener listener) {
		// Code 0 carries JSON such as {"result":true,"msg":"..."}. A true result replies with code
		// 0 and false with 65538, both using the server msg. A missing key throws and yields
		// 69634.
		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int resultCode, String response) {
				if (resultCode == 0) {
					boolean result = false;
					String msg = null;
					try {
						JSONObject json = new JSONObject(response);
						
						result = json.getBoolean("result");
						msg = json.getString("msg");
						
						int code = result ? 0 : 65538;
					
						Result r = new Result("NETMARBLES_SDK", code, msg); 
						listener.onCompleted(r);
					} catch (JSONException e) {
						e.printStackTrace();
						Result r = new Result("NETMARBLES_SDK", 69634, e.getMessage());
						listener.onCompleted(r);
					}
				} else {
					Result r = new Result("NETMARBLES_SDK", 69633, Integer.toString(resultCode));
					listener.onCompleted(r);
				}
			}
		};
		networkManager.setDisconnectDeviceByToken(context, profileUrl, getCookies(), encryptedDeviceKey, callback);
	}
	
	/**
	 * 페이스북 아이디 추가
	 * @param activity 액티비티
	 * @param listener 리스너
	 */
	public void setUserFacebookId(final Activity activity, final SetUserFacebookIdListener listener) {
		// A false result with msg "FAIL_ALREADYUSED_ANOTHERACCOUNT" maps to 81922 and a fixed
		// English message, while any other false result maps to 65537. Both failures close the
		// facebook session. The profile refresh starts in every code-0 case, and the listener does
		// not wait for it.
		final SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int resultCode, String response) {
				if (resultCode == 0) {
					boolean result = false;
					String msg = null;
					int code = 0;
					try {
						JSONObject json = new JSONObject(response);
						
						result = json.getBoolean("result");
						msg = json.getString("msg");
						
						if (!result) {
							if (msg.equals("FAIL_ALREADYUSED_ANOTHERACCOUNT")) {
								code = 81922;
								msg = "Already used this facebook id by another account.";
							} else {
								code = 65537;
							}
							
							// The request is only sent from channelDataListener, which is
							// registered only after the "facebook" object was found.
							net.zalvovan.m.sign.Sign sign = signs.get("facebook");
							sign.closeChannelSession();
						} else {
							msg = "Success";
						}
						
						// 변경된 계정정보를 다시 조회
						updateUser(activity.getApplicationContext(), null);
						
					
						Result r = new Result("NETMARBLES_SDK", code, msg); 
						listener.onCompleted(r);
					} catch (JSONException e) {
						e.printStackTrace();
						Result r = new Result("NETMARBLES_SDK", 69634, e.getMessage());
						listener.onCompleted(r);
					}
				} else {
					Result r = new Result("NETMARBLES_SDK", 69633, Integer.toString(resultCode));
					listener.onCompleted(r);
				}
			}
		};
		
		// Caches the channel data, encrypts the facebook user id and links it to the account using
		// the current session cookies. An encryption failure yields 69634 and sends no request.
		net.zalvovan.m.sign.listener.ChannelDataListener channelDataListener = new net.zalvovan.m.sign.listener.ChannelDataListener() {
			@Override
			public void onComplete(Result result, ChannelData channelData) {
				if (result.isSuccess()) {
					Sign.this.channelData = channelData;
					String userId = channelData.getUserId();
					try {
						userId =  SimpleCrypto.encrypt(userId, cipherOption);
						
						networkManager.setUserFacebookIdByToken(activity.getApplicationContext(), profileUrl, getCookies(), userId, callback);
					} catch(Exception e) {
						e.printStackTrace();
						Result r = new Result("NETMARBLES_SDK", 69634, e.getMessage());
						listener.onCompleted(r);
					}
				} else {
					listener.onCompleted(result);
				}
			}
		};
		
		// 페이스북 로그인 상태인지 체크하고 페이스북 아이디 얻기
		net.zalvovan.m.sign.Sign sign = signs.get("facebook");
		if (sign != null) {
			sign.getChannelData(activity, channelDataListener);
		} else {
			Result r = new Result("NETMARBLES_SDK", 81921, "init failure.");
			listener.onCompleted(r);
		}
	}
	
	/**
	 * 개인정보수집 안내 팝업을 표시(넷마블 인증)
	 * @param activity 액티비티 
	 */
	public void showPolicy(Activity activity) {
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.showPolicy(activity);
		}
	}
	
	/**
	 * 이용약관 팝업을 표시(넷마블 인증)
	 * @param activity 액티비티 
	 */
	public void showStipulation(Activity activity) {
		net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
		if (sign != null) {
			sign.showStipulation(activity);
		}
	}
	
	String newFacebookId = null;
	boolean isFirstFacebook = false;
	
	/**
	 * 페이스북/이메일 계정 초기 인증설정창 표시. 
	 * @param activity 액티비티
	 * @param listener 로그인 리스너
	 */
	public void signIn(final Activity activity, String channelCode, final SignInListener listener) {
		// The "device" code is handled as the "netmarbles" channel with isDeviceSignUp set. That
		// path runs a device-key auto sign-in instead of an interactive sign-in.
		isFirstFacebook = false;
		int isDeviceSignUp = 0;
		if (channelCode.equals("device")) {
			curSignKey = "netmarbles";
			isDeviceSignUp = 1;
		} else {
			curSignKey = channelCode;
		}
		
		int dlgFacebookCannotUseResId = ResourceUtility.getLayoutId(activity, "nm_facebook_cannot_use_dialog");
		int dlgFacebookCannotUseIdYesId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
		
		// This dialog is cancelable, and its dismiss listener reports success with the current cn.
		// Pressing the button, or dismissing it any other way, therefore completes sign-in under
		// the account already signed in.
		final Dialog facebookCannotUseDialog = new Dialog(activity);
		facebookCannotUseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		facebookCannotUseDialog.setContentView(dlgFacebookCannotUseResId);
		facebookCannotUseDialog.getWindow().setBackgroundDrawable(new ColorDrawable (0x0000FF00)); 
		facebookCannotUseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Result result2 = new Result("NETMARBLES_SDK", 0, "Success");
				listener.onSignIn(result2, cn);
			}
		});
		Button b5 = (Button)facebookCannotUseDialog.findViewById(dlgFacebookCannotUseIdYesId);
		b5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookCannotUseDialog.dismiss();
			}
		});
		
		// Runs only when a facebook id is linked. A reported id that is empty or equal to the
		// stored facebookId, or a failed fetch, counts as success. A different id closes the
		// facebook session and opens the cannot-use dialog.
		final net.zalvovan.m.sign.listener.ChannelDataListener channelDataListener2 = new net.zalvovan.m.sign.listener.ChannelDataListener() {
			@Override
			public void onComplete(Result result, ChannelData channelData) {
				if (result.isSuccess()) {
					String id = channelData.getUserId();
					if (id == null || id.length() == 0 || facebookId.equals(id)) {
						Result result2 = new Result("NETMARBLES_SDK", 0, "Success");
						listener.onSignIn(result2, cn);
					} else {
						// 페이스북 id가 다를때 사용 불가 창을 보여주고 로그아웃 처리
						net.zalvovan.m.sign.Sign sign = signs.get("facebook");
						sign.closeChannelSession();
						
						// 페이스북 에러창 닫을 경우 연결된 계정으로 로그인 진행
						facebookCannotUseDialog.show();
					}
				} else {
					Result result2 = new Result("NETMARBLES_SDK", 0, "Success");
					listener.onSignIn(result2, cn);
				}
			}
		};
		
		// Runs when updateUser finishes, whatever the network code, and ignores the response. When
		// a facebook id is linked and the facebook object exists, it checks the facebook account
		// before replying.
		final SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int resultCode, String response) {
				if (facebookIdSetting) {
					net.zalvovan.m.sign.Sign sign = signs.get("facebook");
					if (sign == null) {
						Result result2 = new Result("NETMARBLES_SDK", 0, "Success");
						listener.onSignIn(result2, cn);
					} else {
						sign.getChannelData(activity, channelDataListener2);
					}
				} else {
					Result result2 = new Result("NETMARBLES_SDK", 0, "Success");
					listener.onSignIn(result2, cn);
				}
			}
		};
		
		// On success it copies the session and clears the first-play flag. For "facebook" it marks
		// channelData with isFirstFacebook and starts an unawaited profile refresh. For
		// "netmarblepc" it replies at once. Any other key returns early and replies from callback
		// once updateUser has reloaded the flags.
		final net.zalvovan.m.sign.listener.SignInListener signInResultListener = new net.zalvovan.m.sign.listener.SignInListener() {
			@Override
			public void onSignIn(Result result) {
				if (result.isSuccess()) {
					net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
					channelData = sign.getChannelData();
					cn = sign.getCn();
					pinId = sign.getPinId();
					cookies = sign.getCookies();
					cookiesWithoutDomain = sign.getCookiesWithoutDomain();
					mobileVerification = sign.getMobileVerification();
					serverData = sign.getServerData();
					signTime = System.currentTimeMillis(); // 로그인 성공시 시간 저장
					
					SharedPreferencesStorage storage = new SharedPreferencesStorage(activity, null);
					storage.saveIsFirstPlay(false);
					
					if (curSignKey.equals("facebook")) {
						channelData.setIsFirstFacebook(isFirstFacebook);
						// 페이스북 및 이메일 로그인시 유저정보를 업데이트해서 플래그값도 업데이트해야한다. 
						updateUser(activity, null);
					} else if (!curSignKey.equals("netmarblepc")) {
						updateUser(activity, callback);
						return;
					}
					
					// Re-wraps the channel's domain, code and message in a new Result for the
					// caller.
					Result result2 = new Result(result.getDomain(), result.getResponse(), result.getMessage());
					if (channelData == null) {
						listener.onSignIn(result2, cn);
					} else { // 2차 인증방식이 존재하면 그것을 전달
						listener.onSignIn(result2, cn);
					}
				} else {
					listener.onSignIn(result, null);
				}
			}
		};
		
		// Called with the result of the lookup by facebook id. Code 404 marks a new facebook user
		// so the flag is written into channelData after sign-in. Every code, errors included,
		// continues to the facebook sign-in.
		final SignCallback facebookRetryCallback = new SignCallback() {
			@Override
			public void onReceive(final int resultCode, String response) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultCode == 404) {
							// 신규유저
							isFirstFacebook = true;
						}
						net.zalvovan.m.sign.Sign sign2 = signs.get("facebook");
						sign2.signIn(activity, null, encryptedDeviceKey, signInResultListener);
					}
				});
			}
		};
		
		// The local facebookId shadows the field: the facebook channel's user id is encrypted and
		// used to look up an existing profile before sign-in.
		final net.zalvovan.m.sign.listener.ChannelDataListener facebookIdChannelListener = new net.zalvovan.m.sign.listener.ChannelDataListener() {
			@Override
			public void onComplete(Result result, ChannelData channelData) {
				if (result.isSuccess()) {
					String facebookId = channelData.getUserId();
					try {
						facebookId =  SimpleCrypto.encrypt(facebookId, cipherOption);
						
						networkManager.getUserByFacebookId(activity.getApplicationContext(), profileUrl, facebookId, facebookRetryCallback);
					} catch(Exception e) {
						e.printStackTrace();
						Result r = new Result("NETMARBLES_SDK", 69634, e.getMessage());
						listener.onSignIn(r, null);
					}
				} else {
					listener.onSignIn(result, null);
				}
			}
		};
		
		// Dialog 설정
		int dlgId = ResourceUtility.getLayoutId(activity, "nm_facebook_account_notice_dialog");
		int dlgFbId = ResourceUtility.getViewId(activity, "facebookId");
		int dlgYesId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
		
		// Shows the facebookId stored when signIn was called. It cannot be cancelled, and its only
		// button continues with the facebook sign-in.
		final Dialog facebookAlertDialog = new Dialog(activity);
		facebookAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		facebookAlertDialog.setContentView(dlgId);
		facebookAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable (0x0000FF00)); 
		facebookAlertDialog.setCancelable(false);
		TextView txtFacebookId = (TextView)facebookAlertDialog.findViewById(dlgFbId);
		txtFacebookId.setText(facebookId);
		Button b1 = (Button)facebookAlertDialog.findViewById(dlgYesId);
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookAlertDialog.dismiss();
				
				// 계정연동 확인 눌렀을 경우, 로그인
				net.zalvovan.m.sign.Sign sign = signs.get("facebook");
				if (sign != null) {
					sign.signIn(activity, null, encryptedDeviceKey, signInResultListener);
				}
			}
		});
		
		// Performs the same session copy as sign-in, then refreshes the profile without waiting.
		// On failure the caller still receives cn, which keeps whatever value it had before.
		final net.zalvovan.m.sign.listener.SignUpListener signUpResultListener = new net.zalvovan.m.sign.listener.SignUpListener() {
			@Override
			public void onSignUp(Result result) {
				// 회원가입 후 로그인 처리
				if (result.isSuccess()) {
					net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
					if (sign == null) { 
						sign = signs.get("netmarblepc");
					}
					channelData = sign.getChannelData();
					cn = sign.getCn();
					pinId = sign.getPinId();
					cookies = sign.getCookies();
					cookiesWithoutDomain = sign.getCookiesWithoutDomain();
					mobileVerification = sign.getMobileVerification();
					serverData = sign.getServerData();
					signTime = System.currentTimeMillis(); // 로그인 성공시 시간 저장
					
					SharedPreferencesStorage storage = new SharedPreferencesStorage(activity, null);
					storage.saveIsFirstPlay(false);
					
					updateUser(activity, null);
				}
				Result result2 = new Result(result.getDomain(), result.getResponse(), result.getMessage());
				listener.onSignIn(result2, cn);
			}
		};
		
		// 이메일 설정시 기기에서 회원가입 불가능 Dialog
		int dlgDeviceCannotUseResId = ResourceUtility.getLayoutId(activity, "nm_device_cannot_use_dialog");
		int dlgDeviceCannotUseIdYesId = ResourceUtility.getViewId(activity, "dialog_positivebutton");
		int dlgDeviceCannotUseIdNoId = ResourceUtility.getViewId(activity, "dialog_negativebutton");
		
		// Shown for a "netmarbles" sign-in when no email or facebook id is linked and a cn is
		// known. The positive button signs in with the emailId hint, and the negative button
		// starts sign-up.
		final Dialog deviceAlertDialog = new Dialog(activity);
		deviceAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deviceAlertDialog.setContentView(dlgDeviceCannotUseResId);
		deviceAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable (0x0000FF00)); 
		deviceAlertDialog.setCancelable(false);
		Button b2 = (Button)deviceAlertDialog.findViewById(dlgDeviceCannotUseIdYesId);
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceAlertDialog.dismiss();
				
				// deviceAlertDialog 에서 다른 계정으로 연결하기 
				net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
				if (sign != null) {
					sign.signIn(activity, emailId, encryptedDeviceKey, signInResultListener);
				}
			}
		});
		Button b3 = (Button)deviceAlertDialog.findViewById(dlgDeviceCannotUseIdNoId);
		b3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceAlertDialog.dismiss();
				
				// deviceAlertDialog 에서 회원가입 하기 
				net.zalvovan.m.sign.Sign sign = signs.get("netmarbles");
				if (sign != null) {
					sign.signUp(activity, signUpResultListener);
				}
			}
		});
		
		// 현재 채널에 대한 인증 객체를 가져옴
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		// With no object for the chosen key, the call ends with 77825 and no dialog is shown.
		if (sign != null) {
			if (isDeviceSignUp != 0) {
				sign.autoSignIn(encryptedDeviceKey, signInResultListener);
			} else {
				if (curSignKey.equals("facebook")) {
					if (facebookIdSetting) {
						// 페이스북 아이디 설정이 되어 있는 경우 아래처럼 진행
						facebookAlertDialog.show();
					} else {
						// 페이스북 아이디 미설정시 다시한번 페이스북 설정창을 거친 후 계정확인 과정 진행
						sign.getChannelData(activity, facebookIdChannelListener);
					}
				} else if (curSignKey.equals("netmarbles")) {	// 넷마블 계정 로그인
					// Any linked id, or no known cn, goes straight to the channel's interactive
					// sign-in; only a device-only account gets the dialog first.
					if (emailIdSetting || facebookIdSetting || cn == null) {
						// 이메일 또는 페이스북에 가입 유저가 있을경우 
						sign.signIn(activity, emailId, encryptedDeviceKey, signInResultListener);
					} else {
						// 이메일 및 페이스북 설정 유저가 아닌경우 기기에 가입한 유저또는 이메일 또는 페이스북 설정유저 확인
						// 이 경우 기기용 로그인을 시도해 볼 수 있도록 처리
						deviceAlertDialog.show();
					}
				} else {
					sign.signIn(activity, emailId, encryptedDeviceKey, signInResultListener);
				}
			}
		} else {
			listener.onSignIn(new Result("NETMARBLES_SDK", 77825, "not exist channel code"), null);
		}
	}
	
	/**
	 * 로그아웃. 결과를 바로 콜백으로 전달한다.
	 * @param context 컨텍스트
	 * @param listener 로그아웃 리스너
	 */
	public void signOut(final Context context, final SignOutListener listener) {
		// The message is chosen before the fields are cleared: the email id if the email flag is
		// set, otherwise the facebook id if that flag is set, otherwise "". The listener replies
		// with code 0 at once, without waiting for the channel's sign-out. That sign-out later
		// resets the key, stores first play as true and reloads the profile by device key.
		String message = "";
		if (emailIdSetting) {
			message = emailId;
		} else if (facebookIdSetting) {
			message = facebookId;
		}
		signTime = 0;
		
		cn = null;
		pinId = null;
		cookies = null;
		cookiesWithoutDomain = null;
		serverData = null;
		channelData = null;
		emailId = null;
		facebookId = null;
		mobileNumber = null;
		mobileVerification = false;
		facebookIdSetting = false;
		emailIdSetting = false;
		
		CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context); 
		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		cookieSyncMngr.sync();
		
		if (curSignKey != null && curSignKey.length() != 0) {
			final net.zalvovan.m.sign.listener.SignOutListener signOutListener = new net.zalvovan.m.sign.listener.SignOutListener() {
				@Override
				public void onSignOut(Result result) {
					// 현재 Sign값을 default로 초기화시킨다.
					curSignKey = net.zalvovan.m.sign.Sign.getChannelName(gameCode);
					SharedPreferencesStorage storage = new SharedPreferencesStorage(context, null);
					storage.saveIsFirstPlay(true);
					
					updateUser(context, null);
				}
			};
			net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
			if (sign == null) {
				Log.v(TAG, "signOut. sign is null. get sign Obeject \"netmarblepc\" key");
				sign = signs.get("netmarblepc");
			}
			if (sign != null) {
				sign.signOut(context, signOutListener);
			}
			listener.onSignOut(new Result("NETMARBLES_SDK", 0, message));
		} else { 
			listener.onSignOut(new Result("NETMARBLES_SDK", 0, "Success"));
		}
	}
	
	/**
	 * 넷마블 계정으로 회원가입 처리
	 * @param activity 액티비티
	 * @param listener 회원가입 리스너
	 */
	public void signUp(final Activity activity, final SignUpListener listener) {
		// Sign-up always targets "netmarbles", falling back to "netmarblepc" when that key has no
		// entry.
		curSignKey = "netmarbles";
		
		final net.zalvovan.m.sign.listener.SignUpListener signUpResultListener = new net.zalvovan.m.sign.listener.SignUpListener() {
			@Override
			public void onSignUp(Result result) {
				// 회원가입 후 로그인 처리
				if (result.isSuccess()) {
					net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
					if (sign == null) { 
						sign = signs.get("netmarblepc");
					}
					channelData = sign.getChannelData();
					cn = sign.getCn();
					pinId = sign.getPinId();
					cookies = sign.getCookies();
					cookiesWithoutDomain = sign.getCookiesWithoutDomain();
					mobileVerification = sign.getMobileVerification();
					serverData = sign.getServerData();
					signTime = System.currentTimeMillis(); // 로그인 성공시 시간 저장
					
					SharedPreferencesStorage storage = new SharedPreferencesStorage(activity, null);
					storage.saveIsFirstPlay(false);
					
					updateUser(activity.getApplicationContext(), null);
				}
				// On failure cn keeps its previous value, which may be null.
				listener.onSignUp(result, cn);
			}
		};
		
		net.zalvovan.m.sign.Sign sign = signs.get(curSignKey);
		if (sign == null) {
			sign = signs.get("netmarblepc");
		}
		if (sign != null) {
			sign.signUp(activity, signUpResultListener);
		} else {
			listener.onSignUp(new Result("NETMARBLES_SDK", 81921, "Init fail"), null);
		}
	}
	
	/**
	 * 유저정보를 서버로 부터 업데이트
	 * @param context 컨텍스트
	 * @param callback 콜백
	 */
	public void updateUser(Context context, final SignCallback callback) {
		// Reads the flags with optBoolean, so a missing flag counts as false, and resets each
		// empty field to null. A decryption or JSON error returns 69634 to the callback and stops,
		// which can leave some fields updated and others stale. A nonzero network code changes no
		// state and is passed through.
		SignCallback c = new SignCallback() {
			@Override
			public void onReceive(int resultCode, String response) {
				if (resultCode == 0) {
					try {
						JSONObject profile = new JSONObject(response);
						String cnValue = profile.optString("encryptedCn");
						String emailIdValue = profile.optString("encryptedEmailId");
						String facebookIdValue = profile.optString("encryptedFacebookId");
						String mobileNumberValue = profile.optString("encryptedMobileNumber");
						emailIdSetting = profile.optBoolean("emailIdSettingFlag", false);
						facebookIdSetting = profile.optBoolean("facebookIdSettingFlag", false);
						mobileVerification = profile.optBoolean("mobileNumberSettingFlag", false);

						if (cnValue != null && cnValue.length() != 0) {
							cn = SimpleCrypto.decrypt(cnValue, cipherOption);
						} else {
							cn = null;
						}
						if (emailIdValue != null && emailIdValue.length() != 0) {
							emailId = SimpleCrypto.decrypt(emailIdValue, cipherOption);
						} else {
							emailId = null;
						}
						if (facebookIdValue != null && facebookIdValue.length() != 0) {
							facebookId = SimpleCrypto.decrypt(facebookIdValue, cipherOption);
						} else {
							facebookId = null;
						}
						if (mobileNumberValue != null && mobileNumberValue.length() != 0) {
							mobileNumber = SimpleCrypto.decrypt(mobileNumberValue, cipherOption);
						} else {
							mobileNumber = null;
						}
			        } catch (Exception e) {
			        	e.printStackTrace();
			        	if (callback != null) {
							callback.onReceive(69634, e.getMessage());
						}
			        	return;
			        }
				}
				if (callback != null) {
					callback.onReceive(resultCode, response);
				}
			}
		};
		
		// The lookup always uses the encrypted device key, so the profile comes from the account
		// bound to this device and not from the session cookies.
		networkManager.getUserByDeviceKey(context, profileUrl, encryptedDeviceKey, c);
	}
}
