/*
 * Manager is a single, process-wide object that game code calls for configuration, sign-in,
 * community, channel, push, customer-support and web-view features. The instance initialize parses
 * the configuration XML into Session. The static initialize then builds the Sign, the Community
 * and the Channel for the configured sign type, and moves state from None to InitComplete. Most
 * static community wrappers check that community exists and, for buddy and profile calls, that
 * state is AccessComplete. When a check fails they set Error's last error to 4609 and return
 * false; otherwise they forward the cookie list and callback and return the community's answer.
 * Each *External method first runs isAccessPermission, which checks initialization, the per-method
 * API table and, when asked, token validity, before its listener carries on. The shared curSignKey
 * decides, in token, push, coupon, support and sign-out code, whether the "kakao" channel path or
 * the sign path is taken.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.facebook.ap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.Session;
import net.zalvovan.m.achievement.AchievementWebViewController;
import net.zalvovan.m.analytics.ReferralReceiver;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.kakao.impl.KakaoAdapter;
import net.zalvovan.m.common.Common;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityFactory;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.coupon.CouponWebViewController;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.customersupport.CustomerSupport;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.log.NMLog;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.Log;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.DisconnectFromChannelListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SelfAuthListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.banner.BannerFactory;
import net.zalvovan.m.platform.popup.PopupFactory;
import net.zalvovan.m.platform.sign.Sign;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.push.gcm.Push;
import net.zalvovan.m.sharedPreference.SharedPreferencesStorage;
import net.zalvovan.m.sign.impl.SignImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds all SDK state in instance fields, reached through getInstance; the static wrappers below
 * always act on that single instance.
 */
public class Manager {
	/**
	 * Reported under the "platform" key by getVersion.
	 */
	public static final String VERSION = "2.2.5_r3";
	/**
	 * Not public, so outside code gets the object through getInstance rather than constructing its
	 * own.
	 */
	protected Manager() {

	}
	
	/**
	 * Static, so it is not reset by destroy; the static access method overwrites it on each call.
	 */
	static OnAccessCallback accessCallback = null;
	
	//-------------------------------------------------------------
	// Definition Classs
	//-------------------------------------------------------------	
	public class State {
		/**
		 * The four states are ordered ints. isAccessPermission treats anything at or below None as
		 * uninitialized, and isSigned accepts only 2 and 3.
		 */
		public static final int None = 0;
		public static final int InitComplete = 1;
		public static final int SignIn = 2;
		public static final int AccessComplete = 3;
	}
	
	//-------------------------------------------------------------
	// variables.
	//-------------------------------------------------------------
	private static Manager instance = null;
	/**
	 * Public and left null by this class; nothing in this file assigns or reads it.
	 */
	public CipherOption cipherOption = null;	
	/**
	 * Starts at None; the static initialize sets InitComplete and destroy sets it back to None.
	 * isSigned and the AccessComplete checks read the later states.
	 */
	public int state = State.None;
	/**
	 * Created once by the static initialize and cleared by destroy; every community wrapper checks
	 * it for null first.
	 */
	Community community = null;
	/**
	 * Keyed by sign type string. The static initialize puts at most one entry, under
	 * Session.getSignType(), and the map stays empty if the factory returns null. Lookups later
	 * use curSignKey, or "facebook" when the key is "netmarbles".
	 */
	Map<String, Channel> channels = null;	
	/**
	 * Created by the static initialize before the sign type is checked; getCn, the cookie getters
	 * and every sign call go through it, and destroy clears it.
	 */
	Sign sign = null;
	/**
	 * Static and kept between calls: sendZalvovanLog replaces it only when given a non-null
	 * context, so a later call with null reuses the last one.
	 */
	static Context applicationContext;
	/**
	 * Only the private setNickname(String) writes it; the instance setNickname reads it to decide
	 * the Facebook-only case.
	 */
	String nickname = null;
	/**
	 * userKey : 		사용자 고유키(타입 String)
	 *  Kakao Channel 전용으로 사용한다. 
	 */
	String userKey = null;
	/**
	 * Selects the sign path in many methods. It is set to "kakao" or to Sign.getChannelName(game
	 * code) during initialize, replaced by signIn's key ("device" becomes "netmarbles"), and
	 * filled by persistedSignIn and signUp when missing. Several methods call equals on it
	 * directly, so it must be non-null before them.
	 */
	private String curSignKey = null;
	/**
	 * Set in onStop when this process is no longer in the foreground, and cleared in onResume.
	 */
	private boolean isBackGround = false;
	
	/**
	 * isAccessPermission treats a null table as "initialize is not complete", and destroy sets it
	 * back to null.
	 */
	ChannelAvailableAPI channelAvailableAPI; // Kakao Sign과 Normal Sign의 사용할 수 있는 API 구분.
	
	/**
	 * setUserKey stores the key through this when present and only logs when it is null; the
	 * in-memory userKey is set either way.
	 */
	SharedPreferencesStorage sharedStorage;
	
	public static final String TAG = "Manager";
	public static final String GMC2_VERSION = "Android_v2.2.5";
	
	//-------------------------------------------------------------
	// methods
	//-------------------------------------------------------------
	public static Manager getInstance() {
		// Lazily creates the instance on first call. destroy does not clear it, so the same object
		// is reused after a destroy and a new initialize.
		if(instance == null)
			instance = new Manager();
		
		return instance;
	}
	
	/**
	 * 서버로 조회한 결과로 채널 연동 여부를 처리한다.
	 * "facebook", "netmarbles", "qihoo360" 채널에 대해서 동일하게 처리한다.
	 */
	final boolean checkChannelCode(String channelCode) {
		// Defaults to false, so every early return and every unmatched code reports that the
		// channel is unavailable.
		boolean availableChannel = false;
		// A sign type that is null or empty fails at once with a log, before the channel code is
		// even looked at.
		String signType = Session.getSignType();
		if(TextUtils.isEmpty(signType)) {
			Log.e("ZalvovanS", "Exception occure : signType is wrong");
			return availableChannel;
		}
		
		// An empty channel code returns false without a log.
		if(TextUtils.isEmpty(channelCode)) {
			return availableChannel;
		}
		
		// A "kakao" or "netmarblepc" sign type accepts only its own name; any other sign type
		// accepts "facebook", "netmarbles" or "qihoo360". All comparisons ignore case. Example:
		// sign type "netmarbles" with code "FACEBOOK" gives true, while code "kakao" gives false
		// with no log.
		if(signType.equalsIgnoreCase("kakao")) {
			if(channelCode.equalsIgnoreCase("kakao"))
				availableChannel = true;
			else {
				Log.e("ZalvovanS", "channelCode is wrong. use \"kakao\"");
			}
		} else if(signType.equalsIgnoreCase("netmarblepc")) {
			if(channelCode.equalsIgnoreCase("netmarblepc"))
				availableChannel = true;
			else
				Log.e("ZalvovanS", "channelCode is wrong. use \"netmarblepc\"");
		} else if(channelCode.equalsIgnoreCase("facebook"))
			availableChannel = true;
		else if(channelCode.equalsIgnoreCase("netmarbles"))
			availableChannel = true;
		else if(channelCode.equalsIgnoreCase("qihoo360"))
			availableChannel = true;


		// Only true when one of the matching branches above set it.
		return availableChannel;
	}
	
	/**
	 * 연동시 필수 Property를 확인한다.
	 */
	private static boolean checkConstants() {
		// Starts true and becomes false if any required key is missing; the method does not stop
		// at the first miss.
		boolean result = true;
		// Relies on Session.getConstants() returning a map, since containsKey is called on it
		// directly.
		Map<String, String> propertys = Session.getConstants();
		StringBuffer buffer = new StringBuffer();
		buffer.append("Required url not contains");
		// Each missing key from SignImpl.URLS is appended to the same buffer, so one log line
		// lists every absent entry.
		for (String requiredKey : SignImpl.URLS) { // Requierd configuration
			if(!propertys.containsKey(requiredKey)) {
				buffer.append("\n :" + requiredKey);
				result = false;
			}
		}
		
		// The error log adds a sample configuration layout so the missing entries can be compared
		// against it; nothing is logged when all keys exist.
		if(result == false) {
			Log.e("ZalvovanS", buffer.append("\n\nThis ZalvovanS SDK Version : ").append("2.2.5_r4")
					.append("\nCheck configuraion [/res/xml/configuration.xml]")
					.append("\n\n\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
					.append("\n<properties>")
					.append("\n   <service>")
					.append("\n      <name>netmarbles</name>")
					.append("\n      <version>Android_v2.X.X</version>")
					.append("\n   </service>")
					.append("\n</properties>").toString());
		}
		
		return result;
	}

	/**
	 * 어플리케이션이 사용하기 전에 초기화 함수를 호출해야 한다.
	 * Sign, Community, Channel 객체를 생성하고 InitComplete 상태로 변경한다.
	 */
	public static boolean initialize(Activity activity) {
		// Returns true when already initialized or when setup reaches the end; otherwise false,
		// with Error's last error set in the null-activity and null-sign-type cases.
		boolean result = false;
		Manager manager = Manager.getInstance();
		// Any state other than None counts as done, so a repeat call returns true without touching
		// the activity.
		if(manager.state != Manager.State.None) {
			// 이미 초기화 되었다면  -> success
			result = true;
		} else {
			// A null activity records 4865. When checkConstants fails, no error code is recorded
			// and false is returned.
			if(activity == null) {
				Error.setLastError(4865);
			} else if(Manager.checkConstants()) {
				// Used only on the non-"kakao" path, to name the current sign key.
				String servicename = Manager.getGameCode();
				// sign is assigned before the sign type is checked. If the type is null, false is
				// returned with sign already set, and a later retry skips this whole block and
				// leaves curSignKey unset.
				if(manager.sign == null) {
					manager.sign = new net.zalvovan.m.platform.sign.Sign();
					String signType = Session.getSignType();
					if(signType == null) {
						Error.setLastError(4865);
						return result; 
					}
					// Exact, case-sensitive match, unlike checkChannelCode, which ignores case.
					boolean isKakaoSDK = signType.equals("kakao") ? true : false;
					if(isKakaoSDK) {
						manager.curSignKey = "kakao";
					} else {
						// Only the non-"kakao" path initializes the sign with the activity; the
						// "kakao" path leaves that to its channel.
						manager.sign.initialize(activity);
						manager.curSignKey = net.zalvovan.m.sign.Sign.getChannelName(servicename);
					}
				}
				
				// The push, community and channel init callbacks only log. This method does not wait
				// for them before it reports success.
				Push.initailize(activity.getApplicationContext(), new PushInitLogger());
				
				// 사이트의 목록 정보를 저장하고 사이트에 대한 접속 준비를 한다.
				if(manager.community == null) {
					// Created only once; later calls keep the first community until destroy clears
					// it.
					manager.community = CommunityFactory.createCommunity();
					manager.community.initialize(activity, new CommunityInitLogger());
				}
				
				// sign 객체, community 객체가 정상이면, Channel 객체를 생성한다.
				if(manager.channels == null) {
					// Created only once. When the factory returns null for the sign type the map
					// stays empty, and channel lookups later return null.
					manager.channels = new HashMap<String, Channel>();
					String signType = Session.getSignType();
					if(signType == null) {
						Error.setLastError(4865);
						return result;
					}
					// The channel is stored under the raw sign type, which is the key that
					// getExecuteUri and the "kakao" lookups use.
					Channel channel = ChannelFactory.createChannel(signType);
					if(channel != null) {
						channel.initialize(activity, new ChannelInitLogger());
						manager.channels.put(signType, channel);
					}
				}
				
				// Sent once per transition out of None, since later calls return at the top.
				ReferralReceiver.sendStartLog(activity);
				// Set right after the push, community and channel init calls are made, without
				// waiting for their callbacks.
				manager.state = State.InitComplete;
				
				Map<String, String> dic = new HashMap<String, String>();
				// Collects every module version into a local map, which goes no further than this
				// method.
				manager.getVersion(dic);
				for (String key : dic.keySet()) {
					String buffer = "" + key + ": " + dic.get(key) + "";
				}
				// Reached only when checkConstants passed and no sign-type check returned early.
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * 전달받은 context의 application context로 게임 로그를 전송한다.
	 * 
	 * @param context
	 */
	public static void sendZalvovanLog(Context context, final Map<String, Object> paramMap) {
		// Any exception thrown while sending is printed and swallowed, so this never throws to the
		// game.
		try {
			Manager manager = Manager.getInstance();
			// The application context is kept statically, so later calls with a null context still
			// log through it.
			if(context != null)
				applicationContext = context.getApplicationContext();
			
			if(applicationContext != null) {
				// sendGameLog may change the caller's map by adding the game code, user id and
				// connect IP keys.
				manager.sendGameLog(applicationContext, paramMap);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static JSONObject getServerData() {
		// Null until the static initialize has created sign, and again after destroy.
		return Manager.getInstance().sign != null ? Manager.getInstance().sign.getServerData() : null;
	}
	
	public static String getGameCode() {
		// Read from the configuration loaded into Session; used as the game code in logs, push and
		// group calls.
		return Session.getGameCode();
	}
	
	// ------------------------------------------------------------------
	public static int getState() {
		// Returns the raw int, compared against the State constants.
		return Manager.getInstance().state;
	}
	
	// ------------------------------------------------------------------
	// Method for Sign
	// ------------------------------------------------------------------
	
	/**
	 * 로그인 된 사용자의 닉네임을 반환한다.
	 * @return
	 */
	private String getNickname() {
		return nickname;
	}

	private void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public static List<String> getCookie() {
		// Null when sign is absent; the wrappers pass this list straight on, so a community
		// request can receive null.
		return Manager.getInstance().sign != null ? Manager.getInstance().sign.getCookies() : null;
	}

	public static List<String> getCookieWithoutDomain() {
		// The cookie form without domain is the one sent with nearly every community and channel
		// request here.
		return Manager.getInstance().sign != null ? Manager.getInstance().sign.getCookiesWithoutDomain() : null;
	}

	public static String getCn() {
		// Returns null until sign exists; several methods treat a null cn as "not signed in" and
		// throw or fail.
		return Manager.getInstance().sign != null ? Manager.getInstance().sign.getCn() : null;
	}

	public static boolean getDeviceCount(Context context, DeviceCountListener listener) {
		// True only means the request went to sign; the count arrives through the listener. Error
		// 4609 marks a missing sign.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.sign == null) {
			Error.setLastError(4609);
		} else {
			manager.sign.getDeviceCount(context, listener);
			result = true;
		}
		return result;

	}
	
	public static boolean setDisconnectDevice(Context context, SetDisconnectDeviceListener listener) {
		// Same pattern as getDeviceCount: 4609 and false without a sign, otherwise handed to sign
		// and true.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.sign == null) {
			Error.setLastError(4609);
		} else {
			manager.sign.setDisconnectDevice(context, listener);
			result = true;
		}
		return result;

	}
	
	
	
	// ------------------------------------------------------------------
	// Method for UserToken
	// ------------------------------------------------------------------
	final void setUserKey(String userKey) {
		// Stored in memory first, so getUserKey and the "kakao" push and log paths see it even if
		// persistence fails.
		this.userKey = userKey;
		
		if(sharedStorage == null) {
			Log.e("Manager", "setUserKey. sharedStorage is null");
		} else {
			sharedStorage.saveUserKey(this.userKey);
		}
	}
	
	/**
	 * 현재 로그인 상태를 반환한다.
	 * 토큰이 존재하고 SignIn 또는 AccessComplete 상태일 때 true를 반환한다.
	 */
	public boolean isSigned(Context context) {
		// getUserToken is evaluated twice; the state must be SignIn (2) or AccessComplete (3). The
		// context parameter plays no part in the check.
		if(getUserToken() != null && getUserToken().length() != 0) {
			if(3 == state || 2 == state) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Community와 Channel을 접근하기 위한 Component를 가져온다. {@link net.zalvovan.m.community.Community}
	 * 
	 * @param callback
	 * @return false : Community가 생성되지 않은 경우. true : 서버와 접속 시도 합니다.
	 */
	public static boolean access(Activity activity, OnAccessCallback callback) {
		// False with error 4609 when community is missing; otherwise the community's own return
		// value.
		boolean result = false;
		final Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			// The caller's callback is kept in a static field, so only one is held at a time. A
			// second call made before the first reply replaces it, and that reply goes to the
			// newer callback.
			accessCallback = callback;

			// The forwarder gets the manager; the caller's callback reaches it only through the
			// static accessCallback field.
			OnAccessCallback onCommunityServerAccess = new AccessCallbackForwarder(manager);
		
			// Community 서버와 접속 / 검색을 진행한다.
			result = manager.community.access(Manager.getCookieWithoutDomain(), onCommunityServerAccess);
		}
		
		return result;
	}
	
	/**
	 * Checks run in a fixed order: community, then listener, then cn. The first failure throws, so
	 * a null listener is reported only when community exists.
	 */
	public void access(final Activity activity, final AccessListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(getCn() == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		// Wraps the listener and activity so the community reply can be turned into an
		// AccessListener result.
		OnAccessCallback accessCallback = new AccessCallback(this, listener, activity);
		
		// If the request was refused up front, the listener is called synchronously with 65537 and
		// the last error number as text.
		if(!access(activity, accessCallback)) {
			listener.onAccess(new Result("NETMARBLES_SDK", 65537, Integer.toString(Error.getLastError())), null);
		}
	}
	
	public void accessExternal(final Activity activity, final AccessListener listener) {
		// Passes true, so the token is also checked through checkValidAuth before access is
		// attempted.
		isAccessPermission("access", true, new Manager$24(this, activity, listener));
	}
	
	/**
	 * 현재 로그인 채널의 토큰 값을 가져온다.
	 * <pre>
	 *   ① kakao channel은 channel 데이터의 accessToken 값을 가져온다.
	 *   ② 그 외 channel은 sign의 서버 데이터에서 userToken 값을 가져온다.
	 * </pre>
	 * @return	Token 값이 존재하지 않을 시 null
	 */
	public String getUserToken() {
		// Null before any sign key is chosen, so callers must handle a missing token before
		// initialize or sign-in.
		if(curSignKey == null) return null;
		 
		String result = null;
		// "kakao" reads the channel's accessToken; any other key reads userToken from the sign's
		// server data.
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		if(isKakaoSDK) {
			// The channel is stored under the sign type, so this lookup works when curSignKey
			// equals that type.
			Channel channel = channels.get(curSignKey);
			if(channel != null) {
				JSONObject data = channel.getChannelData();
				if(data == null) return null;
				
				// optString returns "" for a missing key, and the next line turns that into null,
				// so callers see null rather than empty.
				result = data.optString("accessToken");
				if(result == null || result.length() == 0) 
					result = null;
			}
		} else {
			if(sign != null) {
				JSONObject data = sign.getServerData();
				
				if(data == null) return null;
				
				// Same normalization: a missing or empty userToken becomes null.
				result = data.optString("userToken");
				if(result == null || result.length() == 0) 
					result = null;
			}
		}
		
		// Null also when the needed channel or sign object does not exist.
		return result;
	}

	/**
	 * Token 값을 가져온다.
	 *
	 * <pre>
	 *   ① kakao-channel은 channel 데이터의 accessToken 값을 가져온다.
	 *   ② facebook-channel은 sign의 channel 데이터에서 accessToken 값을 가져온다.
	 *   ③ 그 외 channel은 sign의 서버 데이터에서 userToken 값을 가져온다.
	 * </pre>
	 *
	 */
	public String getUserTokenForZalvovan() {
		// Unlike getUserToken, a missing key gives "" instead of null, and curSignKey must already
		// be set because equals is called on it.
		String token = null;
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		// "facebook" takes the token from the sign's channel data rather than from the server
		// data.
		boolean isFacebookSDK = curSignKey.equals("facebook") ? true : false;

		if(isKakaoSDK) {
			Channel channel = channels.get(curSignKey);
			if(channel != null) {
				JSONObject data = channel.getChannelData();
				if(data == null) return null;

				token = data.optString("accessToken");
			}
		} else if(isFacebookSDK) {
			if(sign != null) {
				JSONObject data = sign.getChannelData();
				if(data == null) return null;

				// optString gives "" when the channel data has no accessToken.
				token = data.optString("accessToken");
			}
		} else {
			if(sign != null) {
				JSONObject data = sign.getServerData();

				if(data == null) return null;

				// The server userToken is used for every key other than "kakao" and "facebook".
				token = data.optString("userToken");
			}
		}

		// Null only when the needed data object is missing; otherwise possibly "".
		return token;
	}
	
	/**
	 * 로그인 상태일 때 userKey를 가져온다.
	 * @return
	 */
	public String getUserKey() {
		// Hides the stored userKey unless a token exists, so after sign-out the old value is not
		// returned.
		if(getUserToken() == null || getUserToken().length() == 0)
			return null;
		
		return userKey;
	}
	
	public JSONObject getChannelData() {
		return sign != null ? sign.getChannelData() : null;
	}
	
	/**
	 * GCM 등록을 위한 pinId 값을 가져온다.
	 * <pre>
	 *   ① 카카오 채널의 경우, userKey를 가져온다.
	 *   ② 그 외 channel의 경우 sign으로부터 pinId를 가져온다.
	 * </pre>
	 * 
	 * @return	Token 값이 존재하지 않을 시 null
	 */
	public String getPinId(){
		// Null when there is no token or no sign.
		String pinId = null;
		
		// Checked first, which also guards the equals below, because a token implies curSignKey
		// was set.
		if(getUserToken() == null || getUserToken().length() == 0)
			return null;
		
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false; 
		if(isKakaoSDK) {
			// "kakao" uses the stored userKey as the pin id; the other keys ask sign.
			return userKey;
		}else {
			if(sign != null)
				pinId = sign.getPinId();
		}
		
		return pinId;
	}
	

	public String getCountryCode() {
		// Comes from the Session configuration, not from the signed-in user.
		return Session.getCountryCode();
	}
	
	public void sendGameLog(Context context, Map<String, Object> params) {
		// A null context or an empty map ends the call with an info log and nothing is sent.
		if (context == null) {
			Log.i(TAG, "[sendGameLog] context is null.");
			return;
		}

		if ((params == null) || (params.size() == 0)) {
			Log.i(TAG, "[sendGameLog] parameter is empty.");
			return;
		}

		// Without a sign key no user id can be chosen, so the log is dropped silently.
		if (curSignKey == null) {
			return;
		}

		// "kakao" uses the stored userKey; other keys use the sign's cn.
		String userKey = null;
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		if (isKakaoSDK) {
			userKey = this.userKey;
		} else {
			userKey = getCn();
		}

		// Turned into "" so the id field is always present in the log.
		if (userKey == null) {
			userKey = "";
		}

		if (Session.isLogging()) {
			// Prints the chosen id only when Session logging is on.
			Log.d("cn", "" + userKey);
		}

		// Keeps a game code the caller supplied; adds the configured one only when the key is
		// absent.
		if (!params.containsKey("I_GameCode")) {
			params.put("I_GameCode", Manager.getGameCode());
		}

		// The user id or "" is always written, overwriting any caller value.
		if ((userKey != null) && (userKey.length() != 0)) {
			params.put("I_ChannelUserId", userKey);
		} else {
			params.put("I_ChannelUserId", "");
		}
		// The connect IP is always sent as "0".
		params.put("I_ConnectIP", "0");

		// Sent under the "netmarbles" service name with false as the last flag.
		NMLog.sendGameLog(context, params, "netmarbles", false);
	}
	
	public void sendGameLogExternal(final Context context, final Map<String, Object> params) {
		// isAccess is false, so only initialization and the API table are checked, not the token.
		isAccessPermission("sendGameLog", false, new SendGameLogAccessCallback(this, context, params));
	}
	
	public void detectHackTool(Activity activity, int delta, DetectHackToolListener listener) {
		// Reports code 0 with "Do not detect" at once, on the calling thread, without inspecting
		// anything.
		listener.onDetected(new Result("NETMARBLES_SDK", 0, "Do not detect"), null);
	}
	
	public void detectHackToolExternal(final Activity activity, final int delta, final DetectHackToolListener listener) {
		// The wrapper calls detectHackTool with the activity and delta once the permission check
		// passes.
		isAccessPermission("detectHackTool", false, new DetectHackToolAccessCallback(this, activity, listener, delta));
	}
	
	// ------------------------------------------------------------------
	// Method for ChannelData
	// ------------------------------------------------------------------	
	public void disConnectFromChannel(String channelName, DisconnectFromChannelListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Checks run in order: sign, channel name, the "facebook" name, listener, then cn; the
		// first failure throws.
		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
			
		if(channelName == null)
			throw new ZalvovanNullPointerException("channel is Null");
			
		// Only "facebook", in any letter case, is accepted; any other name throws
		// ZalvovanNullPointerException.
		if(!channelName.equalsIgnoreCase("facebook"))
			throw new ZalvovanNullPointerException("Invalid Channel");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(getCn() == null)
			throw new ZalvovanIllegalStateException("Invalid State");
			
		// The sign handles the disconnect; the result comes back through the listener.
		sign.disconnectFromChannel(channelName, listener);
	}
	
	public void disconnectFromChannelExternal(final String channelName, final DisconnectFromChannelListener listener) {
		// Permission is checked without the token step.
		isAccessPermission("disconnectFromChannel", false, new PermissionCheckDisconnectListener(this, channelName, listener));
	}
	
	public static void checkValidAuth(final IsAccessPermissionListener listener) {
		// Any exception here, for example when curSignKey or sign is null, is caught and reported
		// as 77825 "Invalid token".
		try {
			Manager manager = Manager.getInstance();
			// "kakao" needs no token refresh and reports code 0 straight away.
			boolean isKakaoSDK = manager.curSignKey.equals("kakao") ? true : false;
			if(isKakaoSDK) {
				listener.onCompleted(new Result("NETMARBLES_SDK", 0, "Success"));
				return;
			}
			
			// Other keys ask sign to refresh the token; the wrapper reports the outcome to the
			// listener.
			manager.sign.refreshToken(new AccessTokenCheckCallback(listener));
			
		} catch (Exception e) {
			e.printStackTrace();
			listener.onCompleted(new Result("NETMARBLES_SDK", 77825, "Invalid token"));
		}
	}
	
	/**
	 * search for GameMaster List.
	 * @param callback
	 * @return
	 */
	public static boolean getGameMasterList(OnGetGameMasterListCallback callback) {
		// Only community must exist; access does not need to be complete.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			// The community's return value is passed back unchanged.
			result = manager.community.getGameMasterList(callback);
		}
		return result;
	}

	/**
	 * search for GameMaster List.
	 * @param callback
	 * @return
	 */
	public static boolean getGameMasterExtendList(OnGetGameMasterListCallback callback) {
		// Same rules as getGameMasterList, using the extended list request.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGameMasterExtendList(callback);
		}
		return result;
	}

	/**
	 * 차단 친구를 제외한 현재 게임의 친구 목록을 서버에서 가져온다.
	 * @param activity
	 * @param listener
	 */
	final void getBuddyListForZalvovan(final Activity activity, final BuddyListListener listener) {
		// 처리를 위한 Parameter 값들
		final String gameCode = Manager.getGameCode();
		// Chain: block list, then the buddies who played this game, then the whole buddy list with
		// profiles. firstAddCn collects blocked cns, which are skipped in both later lists.
		final HashSet<String> firstAddCn = new HashSet<String>(); // firstaddcn
		// Shared by the played-game and full-list steps, so entries from both land in one result.
		final BuddyList returnList = new BuddyList();

		// 각각의 콜백 메소드 정의.
		final OnGetBuddyListCallback httpGetBuddyListCallback = new BuddyListMergeCallback(this, returnList, firstAddCn, listener);
		final OnGetBuddyPlayedGameCallback httpGetBuddyPlayedGameCallback = new BuddyPlayedGameCallback(this, firstAddCn, returnList, httpGetBuddyListCallback, listener);
		final OnGetBlockBuddyListCallback httpGetBlockBuddyListCallback = new BlockBuddyListCallback(this, firstAddCn, gameCode, httpGetBuddyPlayedGameCallback, listener);

		// Starts the chain; false means the request was refused before any network call.
		if (!Manager.getBlockBuddyList(httpGetBlockBuddyListCallback)) {
			// Read immediately, before any other call can change the shared last error.
			int lastError = Error.getLastError();
			// Only this first step maps last error 4609 to "Invalid State". Later steps report the
			// last error code.
			final String errorText = 4609 == lastError ? "Invalid State" : Integer.toString(lastError);
			// Reported synchronously with 65537.
			listener.onReceiveBuddyList(new Result("NETMARBLES_SDK", 65537, errorText), null);
		}
	}

	// ------------------------------------------------------------------
	// Method for Community
	// ------------------------------------------------------------------
	/**
	 * 유저의 전체 친구 목록을 가져 온다.
	 * 
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean getBuddyList(OnGetBuddyListCallback callback) {
		// Both checks set 4609, so a missing community and an incomplete access look the same to
		// the caller.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			// The callback receives the server reply; the true returned here only means the
			// request was sent.
			result = manager.community.getBuddyList(Manager.getCookieWithoutDomain(), callback);
		}
		return result;
	}	
	
	/** 친구 목록을 가져 온다.
	 * @param startsUpperImportant 조회 조건 문자열
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean getBuddyList(String startsUpperImportant, OnGetBuddyListCallback callback) {
		// Same checks as the plain overload; the text argument goes to the community query
		// unchanged.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getBuddyList(Manager.getCookieWithoutDomain(), startsUpperImportant, callback);
		}
		return result;
	}
	
	/**
	 * 삭제된 친구 목록을 가져 온다.
	 * 
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean getDeletionBuddyList(OnGetDeletionBuddyListCallback callback) {
		// Requires AccessComplete, like every buddy and profile call in this block.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getDeletionBuddyList(Manager.getCookieWithoutDomain(), callback);
		}
		return result;
	}
	
	/**
	 * 친구 수를 가져 온다.
	 * 
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean getBuddyNum(OnGetBuddyNumCallback callback) {
		// Same gate; the count arrives through the callback.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getBuddyNum(Manager.getCookieWithoutDomain(), callback);
		}

		return result;
	}
	
	/**
	 * 현재 로그인한 유저의 친구가 플레이한 게임 정보를 가져 온다.
	 * 
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean getBuddyPlayedGames(OnGetBuddyPlayedGameCallback callback) {
		// Asks about the signed-in user's buddies; the overload below takes a cn.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getBuddyPlayedGames(Manager.getCookieWithoutDomain(), callback);
		}
		return result;
	}
	
	/**
	 * @param cn
	 * @param callback
	 * @return
	 */
	public static boolean getBuddyPlayedGames(String cn, OnGetBuddyPlayedGameCallback callback) {
		// Same checks; cn selects whose buddies are queried.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getBuddyPlayedGames(Manager.getCookieWithoutDomain(), cn, callback);
		}
		return result;
	}

	/**
	 * @param cn
	 * @param callback
	 * @return
	 */
	public static boolean getRecentGamePlayHistory(String cn, OnGetRecentGamePlayHistoryCallback callback) {
		// Returns false with 4609 before AccessComplete, otherwise the community's answer.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getRecentGamePlayHistory(Manager.getCookieWithoutDomain(), cn, callback);
		}
		return result;
	}

	/**
	 * @param startDate
	 * @param length
	 * @param callback
	 * @return
	 */
	public static boolean getGamePlayHistoryList(String startDate, String length, OnGetGamePlayHistoryListCallback callback) {
		// Both strings are passed through as given; no date or length format is checked here.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGamePlayHistoryList(Manager.getCookieWithoutDomain(), startDate, length, callback);
		}
		return result;
	}
	
	/**
	 * @param startDate
	 * @param callback
	 * @return
	 */
	public static boolean getGamePlayHistoryList(String startDate, OnGetGamePlayHistoryListCallback callback) {
		// Two-argument form without a length.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGamePlayHistoryList(Manager.getCookieWithoutDomain(), startDate, callback);
		}
		return result;
	}
	
	/**
	 * 특정 유저의 친구 추가 파라미터는 여러개의 사용자{@link Profile#cn} list 이다.
	 * 
	 * @param cns
	 *            여러개의 사용자 cn list
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean addBuddy(List<String> cns, OnAddBuddyCallback callback) {
		// The cn list goes through unchanged; an empty list is not rejected here.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.addBuddy(Manager.getCookieWithoutDomain(), cns, callback);
		}
		return result;
	}
	
	/**
	 * Collects each profile's cn in order and calls the static list version, so the same state
	 * checks apply.
	 */
	final boolean addBuddy(final ProfileList profiles, OnAddBuddyCallback callback) {
		List<String> cns = new ArrayList<String>();
		for (Profile profile : profiles.infos) {
			cns.add(profile.cn);
		}
		return addBuddy(cns, callback);
	}
	
	/**
	 * Removes one buddy by cn under the usual gate.
	 */
	public static boolean removeBuddy(String cn, OnRemoveBuddyCallback callback) {
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.removeBuddy(Manager.getCookieWithoutDomain(), cn, callback);
		}
		return result;
	}
	
	/**
	 * 특정 유저에 대한 차단 친구 추가 파라미터는 여러개의 사용자 cn list 이다.
	 * 
	 * @param cns
	 *            여러개의 사용자 cn list
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean addBlockBuddy(List<String> cns, OnAddBlockBuddyCallback callback) {
		// Same gate as addBuddy, applied to the block list.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.addBlockBuddy(Manager.getCookieWithoutDomain(), cns, callback);
		}
		return result;
	}
	
	/**
	 * 차단 친구 목록을 가져 온다.
	 * 
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean getBlockBuddyList(OnGetBlockBuddyListCallback callback) {
		// First step of every buddy-merging chain in this class, so its refusal ends those chains
		// at once.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getBlockBuddyList(Manager.getCookieWithoutDomain(), callback);
		}

		return result;
	}
	
	/**
	 * 차단  친구 목록을 삭제 처리한다.
	 * @param cn
	 * @param callback
	 * @return true : 정상적으로 코드의 구간 지날 시 false : Community 가 null 이 거나 아직
	 *         Access 가 완료되지 않은 경우, error code 확인{@link Community.Error#getLastError()}
	 */
	public static boolean removeBlockBuddy(String cn, OnRemoveBlockBuddyCallback callback) {
		// Unblocks one cn under the usual gate.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.removeBlockBuddy(Manager.getCookieWithoutDomain(), cn, callback);
		}
		return result;
	}
	
	/**
	 * 제외 목록에 없는 연락처 번호로 프로필을 조회한다.
	 * @param callback
	 * @return
	 */
	final boolean getProfileByMobileNumbers(Set<PhoneNumber> contacts, Set<PhoneNumber> blockedContacts, final OnGetProfileListCallback callback) {
		// Keeps the order in which contacts iterate and sends only the number strings.
		List<String> phoneNumbers = new ArrayList<String>();
		// contains on a HashSet of PhoneNumber ends in equals, because every hash is 0. A contact
		// with a null number is never matched and is sent as null.
		for (PhoneNumber one : contacts) {
			// 차단 사용자 컨텍트는 제외 처리한다.
			if(blockedContacts.contains(one))
				continue;
			phoneNumbers.add(one.number);
		}
		
		// The remaining numbers go through the static wrapper, so AccessComplete is required.
		return getProfileListByMobileNumbers(phoneNumbers, callback);
	}
	
	/**
	 * An inner, non-static class, so it can be created only from a Manager instance, as the
	 * contact readers do.
	 */
	public class PhoneNumber {
		/**
		 * Mobile number with spaces already removed by the contact readers.
		 */
		String number;
		String name;
		String photoId;

		@Override
		public int hashCode() {
			// equals tolerates formatting differences, so all entries share one hash and equals
			// decides.
			return 0;
		}

		@Override
		public boolean equals(Object o) {
			// Equal only when both numbers are non-null and PhoneNumberUtils.compare accepts them,
			// so two entries with null numbers are never equal.
			boolean result = false;
			if(o != null && o instanceof PhoneNumber) {
				PhoneNumber d = (PhoneNumber) o;
				if(number != null && d.number != null) {
					result = PhoneNumberUtils.compare(number, d.number);
				}
			}
			
			return result;
		}
	}

	/***
	 * 010-9999-9999, 010 9999 9999, 01099999999 이 3가지를 같은 번호로 인식해야 한다.
	 */
	final boolean isEqualPhoneNumber(String left, String right) {
		// Strips both sides before comparing. Example: "010-9999-9999" and "01099999999" both
		// become "1099999999" and match; "82-10-9999-9999" becomes "821099999999", which contains
		// "1099999999", so it also matches.
		left = getRemoveHypen(left);
		right = getRemoveHypen(right);
		
		// The longer string must contain the shorter one; with equal lengths the right-hand string
		// is searched.
		if(left.length() > right.length()) {
			return left.contains(right);
		}
		
		return right.contains(left);
	}
	
	/**
	 * 숫자와 '.' 외의 문자를 제거하고, 앞자리 0을 제거한다.
	 */
	private String getRemoveHypen(String phoneNumber) {
		// Removes every character other than digits and '.'. Example: "010 9999-9999" becomes
		// "01099999999".
		String result = phoneNumber.replaceAll("[^0-9.]", "");
		// Only one leading zero is dropped: "0010" becomes "010". The filtered string must have at
		// least one character, because substring(0, 1) needs one.
		if(result.substring(0, 1).equals("0")) {
			result = result.substring(1);
		}
		
		return result;
	}
	
	/**
	 * 휴대폰 번호 목록으로 프로필을 조회한다.
	 * @param callback
	 * @return
	 */
	public static boolean getProfileListByMobileNumbers(List<String> mobileNumbers, OnGetProfileListCallback callback) {
		// Same gate as the other profile queries; the numbers are sent as given.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getProfileListByMobileNumbers(Manager.getCookieWithoutDomain(), mobileNumbers, callback);
		}
		return result;
	}
	
	/**
	 * @param facebookIds
	 * @param callback
	 * @return
	 */
	public static boolean getProfileListByFacebookIdList(List<String> facebookIds, OnGetProfileListCallback callback) {
		// Profile lookup keyed by Facebook ids, under the usual gate.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getProfileListByFacebookIdList(Manager.getCookieWithoutDomain(), facebookIds, callback);
		}
		return result;
	}

	/**
	 * @param cnList
	 * @param callback
	 * @return
	 */
	public static boolean getProfileListByCNList(List<String> cnList, OnGetProfileListCallback callback) {
		// Profile lookup by cn, also used by getUserList for every type except 1.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getProfileListByCNList(Manager.getCookieWithoutDomain(), cnList, callback);
		}
		return result;
	}

	/**
	 * @param id
	 * @param callback
	 * @return
	 */
	public static boolean getProfileListByPinIds(List<String> id, OnGetProfileListCallback callback) {
		// Profile lookup by pin ids under the usual gate.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getProfileListByPinIds(Manager.getCookieWithoutDomain(), id, callback);
		}
		return result;
	}

	/**
	 * @param nickname
	 * @param callback
	 * @return
	 */
	public static boolean getProfileListByNickName(List<String> nickname, OnGetProfileListCallback callback) {
		// Profile lookup by nicknames under the usual gate.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getProfileListByNickName(Manager.getCookieWithoutDomain(), nickname, callback);
		}
		return result;
	}

	/**
	 * @param id
	 * @param callback
	 * @return
	 */
	public static boolean getProfileListByUserIds(List<String> id, OnGetProfileListCallback callback) {
		// Profile lookup by user ids under the usual gate.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getProfileListByUserIds(Manager.getCookieWithoutDomain(), id, callback);
		}
		return result;
	}
	
	/**
	 * GCM 등록한 친구인지 여부를 알려 준다.
	 * @param cns
	 * @param callback
	 * @return
	 */
	public static boolean getPushActivate(List<String> cns, OnGetPushActivateCallback callback) {
		// Asks, for the given cns, what push activation state the server holds.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getPushActivate(Manager.getCookieWithoutDomain(), cns, callback);
		}
		return result;
	}

	/**
	 * GCM 사용 여부를 설정한다.
	 * @param callback
	 * @return
	 */
	public static boolean setEnablePushActivate(OnSetPushActivateCallback callback) {
		// Sends the configured game code along with the cookies.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.setEnablePushActivate(Manager.getCookieWithoutDomain(), Manager.getGameCode(), callback);
		}
		return result;
	}

	/**
	 * GCM 사용 여부를 설정한다.
	 * @param callback
	 * @return
	 */
	public static boolean setDisablePushActivate(OnSetPushActivateCallback callback) {
		// Mirror of setEnablePushActivate through the disable request.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.setDisablePushActivate(Manager.getCookieWithoutDomain(), Manager.getGameCode(), callback);
		}
		return result;
	}

	/**
	 * @param profiles
	 * @param callback
	 * @return
	 */
	public static boolean updateProfile(Profile profiles, OnUpdateProfileCallback callback) {
		// The profile object is sent as given after the usual gate.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.updateProfile(Manager.getCookieWithoutDomain(), profiles, callback);
		}
		return result;
	}

	/**
	 * user를 검색한다.
	 * @param callback
	 * @return
	 */
	public static boolean getUser(String cn, OnGetUserCallback callback) {
		// Single-user lookup by cn under the usual gate.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getUser(Manager.getCookieWithoutDomain(), cn, callback);
		}
		return result;
	}
	
	/**
	 * Profile을 검색한다.
	 * @param callback
	 * @return
	 */
	public static boolean getProfile(String cn, OnGetProfileCallback callback) {
		// Also used by getUser and getZalvovanUser for the caller's own cn.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else if(State.AccessComplete != manager.state) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getProfile(Manager.getCookieWithoutDomain(), cn, callback);
		}
		return result;
	}
	
	/**
	 * 모든 그룹의 새 게시물 수를 리턴
	 * @param callback
	 * @return
	 */
	public static boolean getAllGroupNewTalkNum(OnGetAllGroupNewTalkNumCallback callback) {
		// Group and talk calls from here down check only that community exists; AccessComplete is
		// not required.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getAllGroupNewTalkNum(Manager.getCookieWithoutDomain(), callback);
		}
		return result;
	}

	/**
	 * 그룹에 대한 새 게시물 수를 리턴
	 * @param groupSeq
	 * @param callback
	 * @return
	 */
	public static boolean getGroupNewTalkNum(long groupSeq, OnGetGroupNewTalkNumCallback callback) {
		// New-talk count for one group sequence.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGroupNewTalkNum(Manager.getCookieWithoutDomain(), groupSeq, callback);
		}
		return result;
	}

	/**
	 * 유저의 그룹 전체 정보를 가져 온다.
	 * @param callback
	 * @return
	 */
	public static boolean getGroupList(OnGetGroupListCallback callback) {
		// Lists every group of the user.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGroupList(Manager.getCookieWithoutDomain(), callback);
		}
		return result;
	}

	/**
	 * @param name
	 * @param message
	 * @param thumnail
	 * @param callback
	 * @return
	 */
	public static boolean addGroup(String name, String message, String thumnail, OnAddGroupCallback callback) {
		// Used by sendTalk, which passes null for message and thumbnail.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.addGroup(Manager.getCookieWithoutDomain(), name, message, thumnail, callback);
		}
		return result;
	}

	/**
	 * @param gseq
	 * @param callback
	 * @return
	 */
	public static boolean removeGroup(long gseq, OnRemoveGroupCallback callback) {
		// Removes a group by sequence.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.removeGroup(Manager.getCookieWithoutDomain(), gseq, callback);
		}
		return result;
	}
	
	/**
	 * @param gseq
	 * @param cns
	 * @param callback
	 * @return
	 */
	public static boolean inviteGroup(long gseq, List<String> cns, OnInviteGroupCallback callback) {
		// Invites the listed cns into a group.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.inviteGroup(Manager.getCookieWithoutDomain(), gseq, cns, callback);
		}
		return result;
	}
	
	/**
	 * @param callback
	 * @return
	 */
	public static boolean getFixedGroupList(OnGetFixedGroupListCallback callback) {
		// Lists fixed groups.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getFixedGroupList(Manager.getCookieWithoutDomain(), callback);
		}
		return result;
	}

	/**
	 * @param gseq
	 * @param callback
	 * @return
	 */
	public static boolean removeFixedGroup(long gseq, OnRemoveFixedGroupCallback callback) {
		// Removes a fixed group by sequence.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.removeFixedGroup(Manager.getCookieWithoutDomain(), gseq, callback);
		}
		return result;
	}
	
	/**
	 * 그룹에 참여한 Profile 정보를 가져 온다.
	 * @param gseq
	 * @param callback
	 * @return
	 */
	public static boolean getGroupProfiles(long gseq, OnGetGroupProfileListCallback callback) {
		// Profiles of the group's members.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGroupProfiles(Manager.getCookieWithoutDomain(), gseq, callback);
		}
		return result;
	}

	/**
	 * 그룹 게시물 최신 일련번호를 리턴한다.
	 * @param gseq
	 * @param callback
	 * @return
	 */
	public static boolean getLastTalkSeq(long gseq, OnGetLastTalkSeqCallback callback) {
		// Latest talk sequence of a group.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getLastTalkSeq(Manager.getCookieWithoutDomain(), gseq, callback);
		}
		return result;
	}

	/**
	 * 유저의 그룹에 대한 마지막 읽음 정보를 리턴한다.
	 * @param gseq
	 * @param callback
	 * @return
	 */
	public static boolean getMyLastReadTalkSeq(long gseq, OnGetMyLastReadTalkSeqCallback callback) {
		// The caller's last-read sequence for a group.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getMyLastReadTalkSeq(Manager.getCookieWithoutDomain(), gseq, callback);
		}
		return result;
	}
	
	/**
	 * 그룹에 참여한 사용자들의 마지막 읽음 정보를 리턴한다.
	 * @param gseq
	 * @param callback
	 * @return
	 */
	public static boolean getTalkGroupReadSeq(long gseq, OnGetTalkGroupReadSeqListCallback callback) {
		// Last-read sequences of every member of a group.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getTalkGroupReadSeq(Manager.getCookieWithoutDomain(), gseq, callback);
		}
		return result;
	}

	/**
	 * 그룹 게시물을 리턴한다.
	 * @param gseq
	 * @param pageLine
	 * @param callback
	 * @return
	 */
	public static boolean getGroupTalkList(long gseq, int pageLine, OnGetGroupTalkListCallback callback) {
		// Talk page of a group, with pageLine lines.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGroupTalkList(Manager.getCookieWithoutDomain(), gseq, pageLine, callback);
		}
		return result;
	}

	/**
	 * 그룹 게시물을 리턴한다.
	 * @param gseq
	 * @param pageLine
	 * @param pseq
	 * @param stext
	 * @param callback
	 * @return
	 */
	public static boolean getGroupTalkList(long gseq, int pageLine, long pseq, String stext, OnGetGroupTalkListCallback callback) {
		// Paged form that also passes a sequence and a search text.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.getGroupTalkList(Manager.getCookieWithoutDomain(), gseq, pageLine, pseq, stext, callback);
		}
		return result;
	}

	/**
	 * 게시물 그룹에 신규 메시지를 추가 한다.
	 * @param name
	 * @param gseq
	 * @param msg
	 * @param fileType
	 * @param filesize
	 * @param callback
	 * @return
	 */
	public static boolean sendGroupTalk(String name, long gseq, String msg, int fileType, long filesize, OnSendGroupTalkCallback callback) {
		// Posts a talk; fileType and filesize go through unchanged.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.sendGroupTalk(Manager.getCookieWithoutDomain(), name, gseq, msg, fileType, filesize, callback);
		}
		return result;
	}
	
	/**
	 * @param gseq
	 * @param msgseq
	 * @param msg
	 * @param callback
	 * @return
	 */
	public static boolean writeNotificationEvent(long gseq, long msgseq, String msg, OnWriteNotificationEventCallback callback) {
		// Group form of the notification event write.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.writeNotificationEvent(Manager.getCookieWithoutDomain(), gseq, msgseq, msg, callback);
		}
		return result;
	}

	/**
	 * @param pseq
	 * @param stype
	 * @param stext
	 * @param type
	 * @param msg
	 * @param callback
	 * @return
	 */
	public static boolean writeNotificationEvent(long pseq, String stype, String stext, String type, String msg, OnWriteNotificationEventCallback callback) {
		// Sequence and type form of the notification event write.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.writeNotificationEvent(Manager.getCookieWithoutDomain(), pseq, stype, stext, type, msg, callback);
		}
		return result;
	}

	/**
	 * @param pseq
	 * @param msgseq
	 * @param stype
	 * @param msg
	 * @param callback
	 * @return
	 */
	public static boolean readNotificationEvent(long pseq, long msgseq, String stype, String msg, OnNotificationEventCallback callback) {
		// Marks a notification event as read.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.readNotificationEvent(Manager.getCookieWithoutDomain(), pseq, msgseq, stype, msg, callback);
		}
		return result;
	}

	/**
	 * @param pseq
	 * @param msgseq
	 * @param callback
	 * @return
	 */
	public static boolean goInNotificationEvent(long pseq, int msgseq, OnNotificationEventCallback callback) {
		// Enter event for a notification sequence.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.goInNotificationEvent(Manager.getCookieWithoutDomain(), pseq, msgseq, callback);
		}
		return result;
	}

	/**
	 * @param pseq
	 * @param callback
	 * @return
	 */
	public static boolean goOutNotificationEvent(long pseq, OnNotificationEventCallback callback) {
		// Leave event for a notification sequence.
		boolean result = false;
		Manager manager = Manager.getInstance();
		if(manager.community == null) {
			Error.setLastError(4609);
		} else {
			result = manager.community.goOutNotificationEvent(Manager.getCookieWithoutDomain(), pseq, callback);
		}
		return result;
	}
	
	// ------------------------------------------------------------------
	// New Method for External
	// ------------------------------------------------------------------
	public String getExecuteUri() {
		// The "netmarbles" sign type has no execute URI; Session.getSignType() must be non-null
		// because equals is called on it.
		boolean isZalvovanSDK = Session.getSignType().equals("netmarbles") ? true : false;
		if(isZalvovanSDK) {
			return null;
		}
		
		// Looked up under the sign type, the key the static initialize used.
		Channel channel = channels.get(Session.getSignType());
		if(channel == null)
			return null;
		
		String uri = channel.getExecuteUri();
		// Logs only a non-empty URI; the URI is returned whether or not it was logged.
		if(uri != null && uri.length() > 0)
			ZalvovanLog.getExecuteUri(null, uri);

		return uri;
	}
	
	public Map<String, String> getVersion(Map<String, String> mobileSDKVersion) {
		// A null map is returned unchanged and nothing is collected.
		if(mobileSDKVersion != null) {
			// MobileSDKVersion
			mobileSDKVersion.put("platform", VERSION); 
			// The static version hooks add their own keys to the same map.
			Community.getVersion(mobileSDKVersion);
			Channel.getVersion(mobileSDKVersion);
			net.zalvovan.m.sign.Sign.getVersion(mobileSDKVersion);
			mobileSDKVersion.put("common", Common.getVersion());
			mobileSDKVersion.put("banner", net.zalvovan.m.banner.Banner.getVersion());
			
			// The live sign adds its keys only once it exists.
			if(sign != null)
				sign.getVersion(mobileSDKVersion);
			
			if(channels != null) {
				// One "channel-" entry per created channel, for example "channel-kakao".
				for (String key : channels.keySet()) {
					Channel channel = channels.get(key);
					if(channel != null)	
						mobileSDKVersion.put("channel-" + key, channel.getVersion());
				}
			}
			
			// The live community's version replaces any "community" value added above.
			if(community != null)
				mobileSDKVersion.put("community", community.getVersion());
			mobileSDKVersion.put("push", net.zalvovan.m.push.gcm.Push.getVersion());
			mobileSDKVersion.put("popup", net.zalvovan.m.marblepop.MarblePop.getVersion());
			mobileSDKVersion.put("coupon", net.zalvovan.m.coupon.CouponWebViewController.getVersion());
			mobileSDKVersion.put("achievement", "1.3.1_r3");
			mobileSDKVersion.put("customerSuppprt", net.zalvovan.m.customersupport.CustomerSupport.getVersion());
			
			// The Facebook version is added only when its class can be loaded; a
			// ClassNotFoundException is ignored.
			try { Class.forName("com.facebook.ap"); mobileSDKVersion.put("Facebook SDK", ap.f());	} 
			catch (ClassNotFoundException e) { }
			
			try { Class.forName("com.facebook.ap"); mobileSDKVersion.put("kakao SDK", "1.2.9");	} 
			catch (ClassNotFoundException e) { }
		}
		return mobileSDKVersion;
	}
	
	/**
	 * read xml file.
	 */
	private boolean loadXml(final Context context, final XmlPullParser xpp) throws IOException, JSONException, XmlPullParserException {
		// Returns false only for a null parser; any parse failure throws instead.
		boolean result = false;
		if(xpp == null) 
			return result;
	
		// Starts at the parser's current event, so a parser that has already moved ahead is read
		// from there.
		int eventType = xpp.getEventType();
		JSONObject session = new JSONObject();
		JSONArray serviceList = new JSONArray();
	
		// document-start-loop
		String currentTag = null;
		// True between a "service" start tag and its end tag; "name" and "version" text counts
		// only while it is set.
		boolean parseService = false;
		String serviceName = null;
		String serviceVersion = null;
		// Walks each event once, until END_DOCUMENT.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.START_TAG) { 
				// currentTag holds the last start or end tag name, which decides where the next
				// text goes.
				currentTag = xpp.getName();
				if(currentTag.equalsIgnoreCase("service")) {
					//service root
					parseService = true;
				}
			} else if(eventType == XmlPullParser.TEXT) {
				// Tag names are matched ignoring case.
				if(parseService && currentTag.equalsIgnoreCase("name")) {
					serviceName = xpp.getText();
				} else if(parseService && currentTag.equalsIgnoreCase("version")) {
					serviceVersion = xpp.getText();
				} else if(currentTag.equalsIgnoreCase("locale")) {
					session.put("locale", xpp.getText());
				} else if(currentTag.equalsIgnoreCase("gameCode")) {
					session.put("gameCode", xpp.getText());
				} else if(currentTag.equalsIgnoreCase("zone")) {
					session.put("zone", xpp.getText());
				} else if(currentTag.equalsIgnoreCase("market")) {
					session.put("market", xpp.getText());
				} else if(currentTag.equalsIgnoreCase("log")) {
					// Boolean.parseBoolean gives true only for "true", ignoring case; any other
					// text gives false.
					session.put("log", Boolean.parseBoolean(xpp.getText()));
				} else if(currentTag.equalsIgnoreCase("sign")){
					session.put("sign", xpp.getText());
				}
			} else if(eventType == XmlPullParser.END_TAG) {
				currentTag = xpp.getName();
				if(currentTag.equalsIgnoreCase("service")) {
					// An entry is added only when both name and version were seen; both are reset
					// at every </service>, so the next service starts clean.
					if(serviceName != null && serviceVersion != null) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("name", serviceName);
						jsonObject.put("version", serviceVersion);
						serviceList.put(jsonObject);
					}
					
					serviceVersion = null;
					serviceName = null;
					parseService = false;
				}
			}
	
			eventType = xpp.next();
		}
		
		// The service list is always stored, even when empty.
		session.put("service", serviceList);
		// Session keeps the parsed values; later code reads the game code, sign type and constants
		// from there.
		Session.setConfiguration(context, session);
		result = true;
	
		return result;
	}
	
	// ------------------------------------------------------------------
	// Method for InitializeListener
	// ------------------------------------------------------------------
	public void initialize(Activity activity, int configuration, final InitializeListener listener) throws ZalvovanException {
		// configuration is an XML resource id from the app's resources.
		XmlResourceParser xml = activity.getResources().getXml(configuration);
		// Any failure, including a null parser, is rethrown as ZalvovanException with the same
		// message, so callers see a single exception type.
		try {
			// A false result means a null parser, reported the same way as a parse error.
			if(false == loadXml(activity.getApplicationContext(), xml)) {
				throw new ZalvovanException("Wrong Configuration XML File");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ZalvovanException("Wrong Configuration XML File");
		} finally {
			// Closed in finally, so the parser is released on both success and failure.
			if(xml != null)
				xml.close();
		}
		
		// Reached only after the XML loaded without error.
		initialize(activity, listener);
	}

	/**
	 * The real setup is deferred to Session.initialize's callback, so the listener may be called
	 * after this method returns.
	 */
	public void initialize(final Activity activity, final InitializeListener listener) {
		// The static initialize(Activity) runs only when Session reports the constants; the
		// listener then receives the result of that setup.
		Session.initialize(activity, new Manager$42(this, activity, listener));
	}
		
	public void isAccessPermission(final String methodName, final boolean isAccess, final IsAccessPermissionListener listener) {
		// Checked first: an uninitialized manager or a missing API table reports 65541 before
		// anything else.
		if(state <= State.None || channelAvailableAPI == null) {
			listener.onCompleted(new Result("NETMARBLES_SDK", 65541, "MobilePlatform initialize is not complete"));
			return;
		}
		
		// The table decides by method name, for example "signInChannel_facebook" or "setUser_1".
		if(!channelAvailableAPI.isAvailable(methodName)) {
			listener.onCompleted(new Result("NETMARBLES_SDK", 81921, "Not supported API"));
			return;		
		}
		
		// Calls that do not need a token finish here with code 0.
		if(!isAccess) {
			listener.onCompleted(new Result("NETMARBLES_SDK", 0, "Success"));
			return;
		}
		
		// Token-checked calls wait for checkValidAuth to report through the same listener.
		Manager.checkValidAuth(listener);	
	}
	
	/**
	 * 로컬에 저장되고 있는 토큰 값을 사용하여 로그인 처리한다.
	 * @param activity
	 * @param listener
	 * @throws ZalvovanIllegalStateException
	 * @throws ZalvovanNullPointerException
	 */
	public void persistedSignIn(final Activity activity, final SignInListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Checks sign, state, activity, then listener; the first failure throws.
		if (sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(state == State.None)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if (activity == null) 
			throw new ZalvovanNullPointerException("activity is Null");
		
		if (listener == null)
			throw new ZalvovanNullPointerException("listener is Null"); 
		
		// Without a prior sign-in, the configured sign type becomes the key.
		if(curSignKey == null) 
			curSignKey = Session.getSignType();
		
		// "kakao" uses the channel's "persisted_sign_in" label; other keys use the sign's stored
		// token.
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		if(isKakaoSDK) {
			// Kakao 채널 연동 처리
			channels.get(curSignKey).execute(null, activity, "persisted_sign_in", null, null, null, new Manager$45(this, activity, listener));
		} else {
			// channel 연동.
			sign.persistedSignIn(activity, new Manager$46(this, activity, listener));
		}
	
	}
	
	public void persistedSignInExternal(final Activity activity, final SignInListener listener) {
		isAccessPermission("persistedSignIn", false, new SignInPermissionListener(this, activity, listener));
	}

	/**
	 * "device" 키로 로그인한다.
	 * @param activity
	 * @param listener
	 * @throws ZalvovanIllegalStateException
	 */
	public void signIn(Activity activity, SignInListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// "device" is the default key, saved as "netmarbles" by the overload below.
		signIn("device", activity, listener);
	}

	public void signInExternal(final Activity activity, final SignInListener listener) {
		// No token check; the wrapper calls signIn once initialization and the API table pass.
		isAccessPermission("signIn", false, new SignInAccessCallback(this, activity, listener));
	}
	
	public void signIn(final String key, Activity activity, final SignInListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Only sign is checked before curSignKey is overwritten, so a call that then throws for
		// state or a null argument still changes the current key.
		if (sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		this.curSignKey = key;
		
		// Only curSignKey is renamed; sign.signIn below still receives the original key, such as
		// "device".
		if(curSignKey.equals("device"))
			curSignKey = "netmarbles";

		if(state == State.None)
			throw new ZalvovanIllegalStateException("Invalid State");
			
		if(activity == null) 
			throw new ZalvovanNullPointerException("activity is Null");
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");

		// "kakao" signs in through its channel's "sign_in" label; other keys go to the sign.
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		if(isKakaoSDK) {
			// Kakao 채널 연동 처리
			Channel channel = channels.get(curSignKey);
			// No "kakao" channel means 81921 "Not supported method" through the listener, not an
			// exception.
			if(channel == null)
				listener.onSignIn(new Result("NETMARBLES_SDK", 81921, "Not supported method"), null);
			else
				channel.execute(null, activity, "sign_in", null, null, null, new Manager$43(this, activity, listener));
			
		} else {
			// channel 연동.
			sign.signIn(activity, key, new Manager$44(this, activity, listener));
		}
	}
	
	public void signInExternal(final String key, final Activity activity, final SignInListener listener) {
		// The key becomes part of the permission name, so each channel can be enabled on its own.
		isAccessPermission("signInChannel_" + key, false, new Manager$3(this, key, listener, activity));
	}
	
	public void signOut(Activity activity, final SignOutListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Checks run in order: sign, activity, listener.
		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(activity == null)
			throw new ZalvovanNullPointerException("activity is Null");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		// The sign-out log is sent before the request, whatever its outcome.
		ZalvovanLog.signOut(activity);

		final Activity signActivity = activity;
		// "kakao" signs out through its channel, every other key through sign.
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		if(isKakaoSDK) {
			// Kakao 채널 연동 처리
			Channel channel = channels.get(curSignKey);
			// The "kakao" channel is taken from the map without a null check.
			channel.execute(null, signActivity, "sign_out", null, null, null, new SignOutCallback(this, signActivity, listener));
		} else {
			sign.signOut(activity, new SignOutResultHandler(this, signActivity, listener));
		}
	}
	
	public void signOutExternal(final Activity activity, final SignOutListener listener) {
		// No token check before the wrapper calls signOut.
		isAccessPermission("signOut", false, new PermissionCheckSignOutListener(this, activity, listener));
	}
	
	public void execute(final Activity activity, final String label, final Bundle param, Object customArgument, final ExecuteListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// The listener is checked before state, so a null listener throws the null-pointer
		// exception even when uninitialized.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		// The result is passed on as it is and then logged by its function code.
		ExecuteCallback callback = new ExecuteResultCallback(this, listener, label, param, activity);

		// With no key or no channel map, an illegal state exception is thrown.
		if(curSignKey == null || channels == null || curSignKey.length() == 0) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		String channelName = curSignKey;
		// A "netmarbles" sign-in runs channel actions through the "facebook" channel.
		if(channelName.equals("netmarbles")) {
			channelName = "facebook";
		}
		
		Channel channel = channels.get(channelName);
		// A missing channel gives onCompleted(null); a failed call passes on the channel's reply.
		if(channel == null) {
			// Not exist channel
			listener.onCompleted(null);
		} else {
			// "kakao" calls carry no cookies and no channel data.
			boolean isKakaoSDK = channelName.equals("kakao") ? true : false;
			if(isKakaoSDK) {
				channel.execute(null, activity, label, param, customArgument, null, callback);
				return;
			}
			
			// Other channels get the sign's channel data and the cookies without domain.
			JSONObject channelData = getChannelData();
			// Prints the channel data to standard output when Session logging is on.
			if(Session.isLogging()) System.out.println(channelData);
			channel.execute(Manager.getCookieWithoutDomain(), activity, label, param, customArgument, channelData, callback);
		}
	}	
	
	public void executeExternal(final Activity activity, final String label, final Bundle param, final Object customArgument, final ExecuteListener listener) {
		// No token check; the wrapper calls execute with the same arguments.
		isAccessPermission("execute", false, new Manager$36(this, activity, listener, label, param, customArgument));
	}
	
	/**
	 * netmarbles 로그인은 서버 친구 목록을, 그 외에는 채널 친구 목록을 보여준다.
	 * @param activity
	 * @param listener
	 * @throws ZalvovanIllegalStateException
	 * @throws ZalvovanNullPointerException
	 */
	public void getBuddyList(Activity activity, final BuddyListListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Checks community, listener, then AccessComplete, throwing on the first failure.
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		
		
		// The "netmarbles" sign type gets the server buddy chain; every other sign type gets the
		// channel's buddies.
		boolean isZalvovanSDK = Session.getSignType().equals("netmarbles") ? true : false;
		if(isZalvovanSDK) {
			getBuddyListForZalvovan(activity, new Manager$94(this, listener, activity));
		} else {
			getChannelBuddyList(activity, new Manager$95(this, listener));
		}
	}

	public void getChannelBuddyList(Activity activity, final ChannelBuddyListListener listener) throws ZalvovanNullPointerException {
		// When the key or map is missing, nothing is sent and the listener is not called at all.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");

		if(curSignKey != null && channels != null && curSignKey.length() != 0) {
			boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
			// "kakao" uses the "get_buddy_list" label through execute; the channel is taken from
			// the map without a null check.
			if(isKakaoSDK) {
				channels.get(curSignKey).execute(null, activity, "get_buddy_list", null, null, null, new ChannelBuddyExecuteCallback(this, listener, activity));
			} else {
				String channelName = curSignKey;
				if(channelName.equals("netmarbles")) {
					channelName = "facebook";
				}
				
				// The other keys look up their channel, with "netmarbles" mapped to "facebook".
				Channel channel = channels.get(channelName);
				if(channel == null) {
					// A missing channel reports 81921 through the listener.
					listener.onReceiveChannelBuddyList(new Result("NETMARBLES_SDK", 81921, "Not supported method"), (ChannelBuddyList) null);
					return;
				}
				
				// Sends cookies and the sign's channel data.
				channel.getChannelBuddies(Manager.getCookieWithoutDomain(), activity, getChannelData(), new ChannelBuddyListCallback(this, listener, activity));
			}
		}
	}
	
	public void getZalvovanBuddyList(Activity activity, final BuddyListListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Same checks as getBuddyList(Activity, ...).
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		
		
		// The branches are reversed compared with getBuddyList: "kakao" gets the channel's
		// buddies, and every other sign type gets the server chain.
		boolean isKakaoSDK = Session.getSignType().equals("kakao") ? true : false;
		if(isKakaoSDK) {
			getChannelBuddyList(activity, new Manager$96(this, listener));
		} else {
			getBuddyListForZalvovan(activity, new Manager$97(this, listener, activity));
		}
	}
	
	public void getInviteList(Activity activity, final UserListListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Same gate as the other buddy entry points.
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		
		
		// Kept in contact order; duplicates are not removed here, unlike addBuddyFromContact's
		// set.
		final List<PhoneNumber> buddyPhoneNumbers = new ArrayList<PhoneNumber>();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = {
				ContactsContract.CommonDataKinds.Phone.NUMBER, 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID
				};

		// Reads the phone table synchronously on the calling thread before any server call.
		Cursor phone = activity.getContentResolver().query(uri, projection, null, null, null);
		if (phone.moveToFirst()) {
			do {
				// The TYPE column is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException.
				int type = Integer.parseInt(phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
				
				// Only mobile-type numbers are kept.
				if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					String mobileNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Spaces are removed; hyphens stay.
					mobileNumber = mobileNumber.contains(" ") ? mobileNumber.replaceAll(" ", "") : mobileNumber;				
					String name = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String photoId = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
					PhoneNumber one = new PhoneNumber();
					one.number = mobileNumber;
					one.name = name;
					one.photoId = photoId;
					buddyPhoneNumbers.add(one);
				}
			} while (phone.moveToNext());
		}
		// Closed before the server chain starts, which uses only the copied list.
		phone.close();
		
		// With no mobile contacts, success is reported with an empty list and no request is made.
		if(buddyPhoneNumbers.size() == 0) {
			UserList buddyList = new UserList();
			listener.onReceiveUserList(new Result("NETMARBLES_SDK", 0, "Success: contact size is 0"), buddyList);
		} else {
			final Set<String> firstAddCn = new HashSet<String>();
			// Seeded with the caller's own cn so the user never invites themselves; the chain adds
			// blocked, deleted and buddy cns.
			firstAddCn.add(Manager.getCn());
			
			// Last step of the chain: the profiles found for the contacts' numbers, less the known
			// cns, are returned.
			final OnGetProfileListCallback httpUserListCallback = new ContactInviteListCallback(this, buddyPhoneNumbers, listener, activity);
			final BuddyListListener buddyListListener = new BuddyListContactCallback(this, firstAddCn, buddyPhoneNumbers, httpUserListCallback, listener);
			final OnGetDeletionBuddyListCallback httpGetDeletionBuddyListCallback = new InviteDeletionBuddyListCallback(this, firstAddCn, activity, buddyListListener, listener);
			final OnGetBlockBuddyListCallback httpBlockAddUserListCallback = new InviteBlockBuddyListCallback(this, firstAddCn, httpGetDeletionBuddyListCallback, listener);
			
			// 차단 리스트를 우선적으로 가져온다.
			if(!Manager.getBlockBuddyList(httpBlockAddUserListCallback)) {
				// Chain order: block list, deletion list, buddy list, then profiles by mobile
				// number.
				listener.onReceiveUserList(new Result("NETMARBLES_SDK", 65537, Integer.toString(Error.getLastError())), null);
			}
		}
	}

	public void addBuddyFromChannel(final Activity activity, final AddBuddyFromChannelListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		
		
		// Collects cns to skip, filled by the chain's steps.
		final Set<String> addCn = new HashSet<String>();
		// The channel ids chosen for adding are gathered here.
		final List<String> addIdList = new ArrayList<String>();
		// Seeded with the user's own cn. Blocked, deleted and current buddy cns are added before
		// channel buddies are filtered.
		addCn.add(Manager.getCn());
		
		// Last step: every channel buddy not yet known is added as a buddy in one request.
		final OnAddBuddyCallback addBuddyCallback = new AddBuddyCallback(this, listener, activity);
		// Built from the last step back to the first, so each callback holds its successor.
		final ChannelBuddyListListener channelBuddyListCallback = new ChannelBuddyFilterListener(this, addCn, addIdList, listener, addBuddyCallback);
		final OnGetBuddyListCallback httpCallback = new BuddyListCallback(this, addCn, activity, channelBuddyListCallback, listener);
		final OnGetDeletionBuddyListCallback httpGetDeletionBuddyListCallback = new DeletionBuddyListCallback(this, addCn, httpCallback, listener);
		final OnGetBlockBuddyListCallback httpGetBlockBuddyListCallback = new BlockBuddyListCollector(this, addCn, httpGetDeletionBuddyListCallback, listener);

		// Starts the chain; a refusal is reported synchronously with 65537.
		if(!Manager.getBlockBuddyList(httpGetBlockBuddyListCallback)) {
			// Chain order: block list, deletion list, buddy list, channel buddies, then
			// addBuddy.
			listener.onReceive(new Result("NETMARBLES_SDK", 65537, Integer.toString(Error.getLastError())));
		}
	}
	
	public void addBuddyFromContact(Activity activity, final AddBuddyFromContactListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Same gate as addBuddyFromChannel.
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		
		
		// A HashSet of PhoneNumber removes numbers that PhoneNumberUtils.compare treats as the
		// same. Example: "010 9999 9999" (spaces removed) and "010-9999-9999" give one entry.
		// Every hash is 0, so each add is compared against every stored entry.
		final Set<PhoneNumber> addContacts = new HashSet<PhoneNumber>();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { 
				ContactsContract.CommonDataKinds.Phone.NUMBER, 
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.TYPE
		};

		// Queries only number, name and type; no photo id is needed here.
		Cursor phone = activity.getContentResolver().query(uri, projection, null, null, null);

		// Cursor를 돌면서 휴대폰번호만 저장한다.
		if (phone.moveToFirst()) {
			do {
				// The same string-to-int parse as getInviteList; a non-numeric TYPE throws.
				int type = Integer.parseInt(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
				if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					String mobileNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					mobileNumber = mobileNumber.contains(" ") ? mobileNumber.replaceAll(" ", "") : mobileNumber;

					PhoneNumber one = new PhoneNumber();
					one.number = mobileNumber;
					addContacts.add(one);
				}
			} while (phone.moveToNext());
		}
		phone.close();

		// No mobile contacts gives success at once, without a request.
		if (addContacts.size() == 0) {
			listener.onReceive(new Result("NETMARBLES_SDK", 0, "Success: contact size is 0"));
		} else {
			// 캐시 처리를 한다.
			final CacheStorage storage = new CacheStorage(activity);
			storage.loadCache(activity);
			
			// 처리를 위한 Parameter 값들
			final Set<String> firstAddCn = new HashSet<String>(); // firstaddcn
			// Filled by the profile step with the profiles to add, then used by the add step.
			final ProfileList addProfileList = new ProfileList();
			// The own cn is skipped, so the user is never added as their own buddy.
			firstAddCn.add(Manager.getCn());

			// 각각의 콜백 메소드 정의.
			final OnAddBuddyCallback httpAddBuddyListCallback = new ContactAddBuddyCallback(this, listener, activity, storage, addProfileList);
			final OnGetProfileListCallback httpGetProfileListCallback = new Manager$90(this, firstAddCn, storage, addProfileList, activity, listener, httpAddBuddyListCallback);
			// The contact set is passed on, so the buddy-list step can match numbers against it.
			final OnGetBuddyListCallback httpGetBuddyListCallback = new Manager$91(this, firstAddCn, storage, addContacts, httpGetProfileListCallback, listener);
			final OnGetDeletionBuddyListCallback httpGetDeletionBuddyListCallback = new Manager$92(this, firstAddCn, httpGetBuddyListCallback, listener);
			final OnGetBlockBuddyListCallback httpGetBlockBuddyListCallback = new Manager$93(this, firstAddCn, httpGetDeletionBuddyListCallback, listener);

			// 차단 리스트를 우선적으로 가져 온다.
			if (!Manager.getBlockBuddyList(httpGetBlockBuddyListCallback)) {
				// Chain order: block list, deletion list, buddy list, profiles by mobile number,
				// then addBuddy.
				listener.onReceive(new Result("NETMARBLES_SDK", 65537, Integer.toString(Error.getLastError())));
			}
		}
	}
	
	public void getUserLinkedState(final Activity activity, final UserLinkedStateListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Checks community, listener, then cn.
		if (community == null)
			throw new ZalvovanIllegalStateException("Invalid State");

		if (listener == null)
			throw new ZalvovanNullPointerException("listener is Null");

		// getCn() returns null whenever sign is null, so passing this check means sign is set for
		// the updateUser call below.
		if(getCn() == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		// Once sign.updateUser succeeds, the buddy list is read and the linked state is built from
		// its size and the sign's e-mail, Facebook and phone data.
		final BuddyListListener buddyListListener = new UserLinkedStateBuddyListener(this, listener, activity);
		
		// Uses the application context for the update; the activity goes to the callback.
		sign.updateUser(activity.getApplicationContext(), new SignCompleteCallback(this, activity, buddyListListener, listener));
	}
	
	public void modifyId(Activity activity, ModifyIdListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Unlike most methods, the listener is checked before sign.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		sign.modifyId(activity, listener);
	}
	
	public void modifyIdExternal(final Activity activity, final ModifyIdListener listener) {
		// Token-checked: isAccess is true.
		isAccessPermission("modifyId", true, new ModifyIdPermissionCallback(this, activity, listener));
	}
	
	public void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Listener first, then sign, as in modifyId.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		sign.modifyPassword(activity, listener);
	}
	
	public void modifyPasswordExternal(final Activity activity, final ModifyPasswordListener listener) {
		// Token-checked like modifyIdExternal.
		isAccessPermission("modifyPassword", true, new ModifyPasswordPermissionListener(this, activity, listener));
	}
	
	public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Same order: listener, then sign.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		sign.modifyPhoneNumber(activity, listener);
	}
	
	public void modifyPhoneNumberExternal(final Activity activity, final ModifyPhoneNumberListener listener) {
		// Token-checked before the phone change.
		isAccessPermission("modifyPhoneNumber", true, new ModifyPhoneNumberAccessCallback(this, activity, listener));
	}
	
	public void selfAuth(Activity activity, boolean useIdentityActivity, SelfAuthListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Order: sign, activity, listener.
		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(activity == null)
			throw new ZalvovanNullPointerException("activity is Null");

		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");

		sign.mobileSelfAuth(activity, useIdentityActivity, listener);
	}
	
	public void mobileSelfAuthExternal(final Activity activity, final boolean useIdentityActivity, final SelfAuthListener listener) {
		// Not token-checked, unlike the modify calls.
		isAccessPermission("mobileSelfAuth", false, new Manager$41(this, activity, listener, useIdentityActivity));
	}
	
	public void showPolicy(Activity activity) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// The activity is checked before sign.
		if(activity == null)
			throw new ZalvovanNullPointerException("activity is Null");

		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		sign.showPolicy(activity);
	}
	
	public void showPolicyExternal(final Activity activity) {
		// Not token-checked.
		isAccessPermission("showPolicy", false, new ShowPolicyAccessCallback(this, activity));
	}
	
	public void showStipulation(Activity activity) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Same order as showPolicy.
		if(activity == null)
			throw new ZalvovanNullPointerException("activity is Null");

		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
			
		sign.showStipulation(activity);
	}
	
	public void showStipulationExternal(final Activity activity) {
		// Not token-checked.
		isAccessPermission("showStipulation", false, new ShowStipulationAccessCallback(this, activity));
	}
	
	public void unregister(Activity activity, final UnregisterListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Session.getSignType() must be non-null because equals is called on it; the choice uses
		// the sign type, not curSignKey.
		final boolean isKakaoSDK = Session.getSignType().equals("kakao") ? true : false;
		// Both listeners are built up front; only the one for the chosen path is used.
		final SignOutListener signOutListener = new UnregisterSignOutHandler(this, listener);

		final ExecuteListener kakaoUnregisterListener = new KakaoUnregisterCallback(this, listener, activity);
		// Non-"kakao" types unregister through signOut; "kakao" uses execute with
		// "kakao_unregister". Exceptions from either propagate to the caller.
		if(!isKakaoSDK)
			signOut(activity, signOutListener);
		else 
			execute(activity, "kakao_unregister", null, null, kakaoUnregisterListener);
	}
	
	public void unregisterExternal(final Activity activity, final UnregisterListener listener) {
		// Not token-checked.
		isAccessPermission("unregister", false, new UnregisterPermissionCallback(this, activity, listener));
	}
	
	public void signUp(Activity activity, final SignUpListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Only sign is checked before the key is defaulted to "netmarbles", so a call that throws
		// for a null argument still sets the key.
		if (sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(curSignKey == null || curSignKey.length() == 0)
			curSignKey = "netmarbles";

		if(activity == null)
			throw new ZalvovanNullPointerException("activity is Null");

		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		// The result goes to the listener through the wrapping handler.
		sign.signUp(activity, new SignUpResultHandler(this, activity, listener));
	}
	
	public void signUpExternal(final Activity activity, final SignUpListener listener) {
		isAccessPermission("signUp", false, new SignUpPermissionCallback(this, activity, listener));
	}
		
	public void getUser(Activity activity, final UserListener listener) throws ZalvovanException {
		// Same gate as the buddy entry points.
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		
		
		// The "netmarbles" sign type reads the user's own profile from the server; others ask the
		// channel.
		boolean isZalvovanSDK = Session.getSignType().equals("netmarbles") ? true : false;
		if(isZalvovanSDK) {
			OnGetProfileCallback httpUserListCallback = new ProfileUserCallback(this, listener, activity);
			
			// Sends the caller's own cn; getCn may be null here.
			if(!Manager.getProfile(Manager.getCn(), httpUserListCallback)) {
				int lastError = Error.getLastError();
				// An immediate refusal maps the last error to an exception: 4865 to null pointer,
				// 4609 to illegal state, anything else to ZalvovanException.
				if(4865 == lastError) {
					throw new ZalvovanNullPointerException("Null Pointer Exception");
				} else if(4609 == lastError) {
					throw new ZalvovanIllegalStateException("Invalid State");
				} else { 
					throw new ZalvovanException("Unknown System Error");
				}
			}
		} else {
			getChannelUser(activity, new ChannelUserReceiver(this, listener));
		}
	}	
	
	public void getZalvovanUser(Activity activity, final UserListener listener) throws ZalvovanException {
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		
		
		// Reversed again: "kakao" asks the channel, and every other type reads the server profile.
		boolean isKakaoSDK = Session.getSignType().equals("kakao") ? true : false;
		if(isKakaoSDK) {
			getChannelUser(activity, new JsonUserReceiver(this, listener));
		} else {
			OnGetProfileCallback httpUserListCallback = new ProfileUserWithActivityCallback(this, listener, activity);
			
			// A refusal maps 4865, 4609 and any other code to exceptions, as in getUser.
			if(!Manager.getProfile(Manager.getCn(), httpUserListCallback)) {
				int lastError = Error.getLastError();
				if(4865 == lastError) {
					throw new ZalvovanNullPointerException("Null Pointer Exception");
				} else if(4609 == lastError) {
					throw new ZalvovanIllegalStateException("Invalid State");
				} else { 
					throw new ZalvovanException("Unknown System Error");
				}
			}
		}
	}	
	
	public void getUserList(int type, List<String> params, final UserListListener listener) throws ZalvovanException {
		// Same gate as the user calls.
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		

		// Empty or null params answer synchronously with 86017, without throwing.
		if(params == null || params.size() == 0) {
			listener.onReceiveUserList(new Result("NETMARBLES_SDK", 86017, "Params is null"), null);
			return;
		}

		// Separate callbacks for the cn and mobile-number replies.
		final OnGetProfileListCallback httpUserListCallback = new ProfileListUserListCallback(this, listener);
		
		final OnGetProfileListCallback httpGetMobileProfileListCallback = new ProfileListUserListPageCallback(this, listener);
		
		// type 1 은 휴대폰 번호, 그 외에는 cn 으로 조회한다.
		if(type == 1 ? !Manager.getProfileListByMobileNumbers(params, httpGetMobileProfileListCallback) : !Manager.getProfileListByCNList(params, httpUserListCallback)) {
			int lastError = Error.getLastError();
			if(4865 == lastError) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if(4609 == lastError) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}
		}
	}
	
	public void getUserListExternal(final int type, final List<String> params, final UserListListener listener) {
		// Token-checked; the wrapper forwards type, params and listener.
		isAccessPermission("getUserList", true, new Manager$30(this, type, params, listener));
	}

	public void sendTalk(final String params, final String content, final SendMessageListener listener, Object customArgument) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Same gate as the user calls.
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}		

		// Both strings must be non-empty, and each failure is reported with 86017 and its own
		// message.
		if(params == null || params.length() == 0) {
			listener.onSend(new Result("NETMARBLES_SDK", 86017, "cn is null"));
			return;
		} else if(content == null || content.length() == 0){
			listener.onSend(new Result("NETMARBLES_SDK", 86017, "message is null"));
			return;
		}

		// Created first, because the group-creation callback needs it to post the talk.
		final OnSendGroupTalkCallback sendGroupTalkCallback = new Manager$98(this, listener, params);

		OnAddGroupCallback httpCallback = new Manager$99(this, content, sendGroupTalkCallback, listener);
		
		// A group named after params is created first, and the talk is then posted into it.
		if(!addGroup(params, null, null, httpCallback)) {
			// A refused group creation is reported synchronously and nothing is posted.
			listener.onSend(new Result("NETMARBLES_SDK", 65537, "Add group fail"));
			return;
		}
	}

	public void sendTalkExternal(final String params, final String content, final SendMessageListener listener, final Object customArgument) {
		// Token-checked before the group is created.
		isAccessPermission("sendTalk", true, new Manager$35(this, params, content, listener, customArgument));
	}
	
	public void getChannelUser(Activity activity, final ChannelUserListener listener) throws ZalvovanNullPointerException {
		// As in getChannelBuddyList, a missing key or map returns with no listener call.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
	
		if(curSignKey != null && channels != null && curSignKey.length() != 0) {
			boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
			// "kakao" uses the "get_user" execute label; the channel is taken from the map without
			// a null check.
			if(isKakaoSDK) {
				channels.get(curSignKey).execute(null, activity, "get_user", null, null, null, new ChannelUserExecuteCallback(this, listener, activity));
			} else {
				String channelName = curSignKey;
				if(channelName.equals("netmarbles")) {
					channelName = "facebook";
				}
				
				Channel channel = channels.get(channelName);
				if(channel == null) {
					// A missing channel gives 81921 with a null user.
					listener.onReceiveChannelUser(new Result("NETMARBLES_SDK", 81921, "not supported method"), (ChannelUser) null);
					return;
				}
				
				// Sends cookies and the sign's channel data.
				channel.getChannelUser(Manager.getCookieWithoutDomain(), activity, getChannelData(), new ChannelUserCallback(this, listener, activity));
			}
		}
	}
	
	public void getChannelUserExternal(final Activity activity, final ChannelUserListener listener) {
		// Token-checked.
		isAccessPermission("getChannelUser", true, new Manager$37(this, activity, listener));
	}
	
	public void getChannelUserList(List<String> params, final ChannelUserListListener listener) throws ZalvovanNullPointerException {
		// Only the listener is checked; a missing key or map ends the call with no reply.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(curSignKey != null && channels != null && curSignKey.length() != 0) {
			// No "kakao" branch here: channels are found by curSignKey, with "netmarbles" mapped
			// to "facebook".
			String channelName = curSignKey;
			if(channelName.equals("netmarbles")) {
				channelName = "facebook";
			}
			
			Channel channel = channels.get(channelName);
			if(channel == null) {
				listener.onReceiveChannelUserList(new Result("NETMARBLES_SDK", 81921, "Not supported method"), null);
				return;
			}
			
			// Joined into one comma-separated string. Example: ["a", "b", "c"] gives "a,b,c"; an
			// empty list leaves ids null, which is passed on as null.
			String ids = null;
			for(String id : params) {
				if(ids == null)
					ids = new String();
				// A comma goes before every id except the first.
				if(ids.length() != 0)
					ids += ",";
					
				ids += id;
			}
			
			channel.getChannelUsers(Manager.getCookieWithoutDomain(), ids, new ChannelUserListCallback(this, listener));
		}
	}
	
	public void getChannelUserListExternal(final List<String> params, final ChannelUserListListener listener) {
		// Token-checked.
		isAccessPermission("getChannelUserList", true, new Manager$38(this, params, listener));
	}

	
	public void getBuddyListExternal(final Activity activity, final BuddyListListener listener) {
		// getBuddyListExternal and getZalvovanBuddyListExternal both check the method name
		// "getBuddyList", so the table enables or blocks them together.
		isAccessPermission("getBuddyList", true, new Manager$33(this, activity, listener));
	}
	
	public void getChannelBuddyListExternal(final Activity activity, final ChannelBuddyListListener listener) {
		// Token-checked, under its own method name.
		isAccessPermission("getChannelBuddyList", true, new Manager$39(this, activity, listener));
	}
	
	public void getZalvovanBuddyListExternal(final Activity activity, final BuddyListListener listener) {
		isAccessPermission("getBuddyList", true, new Manager$34(this, activity, listener));
	}
	
	public void getInviteListExternal(final Activity activity, final UserListListener listener) {
		// Token-checked.
		isAccessPermission("getInviteList", true, new Manager$31(this, activity, listener));
	}
	
	public void addBuddyFromContactExternal(final Activity activity, final AddBuddyFromContactListener listener) {
		// Token-checked.
		isAccessPermission("addBuddyFromContact", true, new Manager$32(this, activity, listener));
	}
	
	public void addBuddyFromChannelExternal(final Activity activity, final AddBuddyFromChannelListener listener) {
		// Token-checked.
		isAccessPermission("addBuddyFromChannel", true, new Manager$40(this, activity, listener));
	}
	
	public void getZalvovanUserExternal(final Activity activity, final UserListener listener) {
		// Shares the "getUser" method name with getUserExternal.
		isAccessPermission("getUser", true, new Manager$29(this, activity, listener));
	}
	
	public void getUserExternal(final Activity activity, final UserListener listener) {
		// Token-checked under "getUser".
		isAccessPermission("getUser", true, new Manager$28(this, activity, listener));
	}
	
	public void getUserLinkedStateExternal(final Activity activity, final UserLinkedStateListener listener) {
		// Not token-checked, although the call needs a cn.
		isAccessPermission("getUserLinkedState", false, new Manager$26(this, activity, listener));
	}
	
	public void setNickname(Activity activity, final SetNicknameListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Order: community, listener, then cn; a non-null cn also means sign exists.
		if(community == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		if(getCn() == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		OnSetNicknameCallback setNicknameCallback = new SetNicknameCallback(this, listener, activity);
		
		// Read from sign; the local nickname is the value stored through setNickname(String).
		String emailId = sign.getEmailId();
		String facebookId = sign.getFacebookId();
		String nickname = getNickname();
		// 이메일 계정이 없고 facebook 계정만 있으며 닉네임이 없는 경우
		boolean isFacebookOnly = (emailId == null || emailId.length() == 0) && facebookId != null && facebookId.length() != 0
				&& (nickname == null || nickname.length() == 0);
		// Sends the cookies with domain, unlike most community calls here.
		community.setNickname(activity, getCookie(), isFacebookOnly, setNicknameCallback);
	}
	
	public void setNicknameExternal(final Activity activity, final SetNicknameListener listener) {
		// Token-checked.
		isAccessPermission("setNickname", true, new Manager$25(this, activity, listener));
	}
	
	public void setUser(Activity activity, int user, final SetUserListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// Order: sign, then listener.
		if(sign == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		// All four listeners are built, but only the one matching the branch below is used.
		final SignUpListener setSignUpCallback = new SetUserSignUpListener(this, listener, activity);
		
		final AddInfoListener setAddInfoCallback = new SetUserAddInfoListener(this, listener, activity);
		
		final SetUserFacebookIdListener setUserFacebookIdCallback = new SetUserFacebookCallback(this, listener, activity);

		final ModifyPhoneNumberListener setPhoneNumberCallback = new SetUserPhoneListener(this, listener, activity);
		
		String facebookId = sign.getFacebookId();
		
		// 0 adds info when a Facebook id exists, else signs up; 1 changes the phone number; 2 sets
		// the Facebook id; any other value gives 86017.
		switch(user) {
			case 0 : {
				if(facebookId != null && facebookId.length() != 0) {
					sign.addInfo(activity, setAddInfoCallback);
				} else {
					sign.signUp(activity, setSignUpCallback);
				}
				break;
			}
			
			case 1 : {
				sign.modifyPhoneNumber(activity, setPhoneNumberCallback);
				break;
			}
			
			case 2 : {
				sign.setUserFacebookId(activity, setUserFacebookIdCallback);
				break;
			}
			
			default : {
				listener.onCompleted(new Result("NETMARBLES_SDK", 86017, "Wrong value : setUserType"));
				break;
			}
		}
	}
	
	public void setUserExternal(final Activity activity, final int type, final SetUserListener listener) {
		// The type becomes part of the method name, so each setUser type is allowed separately.
		isAccessPermission("setUser_" + type, true, new Manager$27(this, activity, listener, type));
	}
	
	public void showCustomerSupport(Activity activity, String urlParam, final CustomerSupportListener listener) {
		// Wraps the listener for the customer-support module.
		net.zalvovan.m.customersupport.CustomerSupportListener callback = new CustomerSupportForwarder(this, listener);

		Map<String, Object> param = new HashMap<String, Object>();
		//공통
		if(curSignKey.equals("kakao")) {
			param.put("pinId", getPinId());
		} else {
			param.put("pinId", getPinId());
			param.put("consultCn", sign.getCn());
		}
		// Passed through under "urlparam" for the support page.
		param.put("urlparam", urlParam);

        CustomerSupport.showConsult(activity, param, callback);
    }
	
	public void showCustomerSupportExternal(final Activity activity, final String urlParam,  final CustomerSupportListener listener) {
		// Token-checked under "showConsult", the same name showConsultExternal uses.
		isAccessPermission("showConsult", true, new ShowCustomerSupportAccessCallback(this, activity, listener, urlParam));
	}
	
	public void showConsult(Activity activity, final CustomerSupportListener listener) {
		// Same map as showCustomerSupport without "urlparam".
		net.zalvovan.m.customersupport.CustomerSupportListener callback = new CustomerSupportPassthrough(this, listener);

		Map<String, Object> param = new HashMap<String, Object>();
		//공통
		if(curSignKey.equals("kakao")) {
			param.put("pinId", getPinId());
		} else {
			param.put("pinId", getPinId());
			param.put("consultCn", sign.getCn());
		}
       CustomerSupport.showConsult(activity, param, callback);
   }

	public void showConsultExternal(final Activity activity, final CustomerSupportListener listener) {
		// Token-checked under "showConsult".
		isAccessPermission("showConsult", true, new ShowConsultAccessCallback(this, activity, listener));
	}
	
	public void showReview(final Activity activity, final CustomerSupportListener listener) {
		// Final, because the deferred "kakao" callback uses it later.
		final net.zalvovan.m.customersupport.CustomerSupportListener callback = new CustomerSupportRelay(this, listener);

		final Map<String, Object> param = new HashMap<String, Object>();
		//공통
		param.put("pinId", getPinId());
		
		// The choice uses Session's sign type, not curSignKey.
		boolean isKakaoSDK = Session.getSignType().equals("kakao") ? true : false;
		// For "kakao", the review opens after a persisted sign-in, with the kakao token and client
		// id added to the options.
		if(isKakaoSDK){
			// The persisted sign-in runs on the application context, and the review opens from its
			// callback.
			KakaoAdapter.persistedSignIn(activity.getApplicationContext(), new ShowReviewCallback(this, activity, param, callback));
		}else{
			// Non-"kakao" types add the sign's cn and open the review directly.
			param.put("consultCn", sign.getCn());
	        CustomerSupport.showReview(activity, param, callback);
		}
	}


	public void showReviewExternal(final Activity activity, final CustomerSupportListener listener) {
		// Token-checked.
		isAccessPermission("showReview", true, new ShowReviewAccessCallback(this, activity, listener));
	}
	
	public void showCoupon(Activity activity, Map<String, String> params, final ShowCouponListener listener) {
		// curSignKey must be set, because equals is called on it.
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		// For "kakao", the coupon page opens after a persisted sign-in, with the kakao token,
		// user key and client id.
		if(isKakaoSDK){
			// Returns right away; the coupon page opens from the callback.
			KakaoAdapter.persistedSignIn(activity.getApplicationContext(), new CouponExecuteCallback(this, activity, params, listener));
			return;
		}
		
		String userId = getCn();
		// Without a cn, a warning is logged and the listener gets onFailed; no page opens.
		if (userId == null) {
			Log.w(TAG, "showCoupon API must be sign in. Please call signIn API first.");
			listener.onFailed();
			return;
		}
		
		CouponWebViewController controller = new CouponWebViewController();
		// The caller's map is changed: "userId" is added or overwritten.
		params.put("userId", userId);
		controller.setListener(new CouponWebViewCallback(this, listener));
		controller.show(activity, params);
	}
	
	public void showCouponExternal(final Activity activity, final String titleBar, final ShowCouponListener listener) {
		// Builds a one-entry map and calls the map overload, which runs the permission check.
		Map<String, String> params = new HashMap<String, String>();
		params.put("titleBar", titleBar);
		
		showCouponExternal(activity, params, listener);
	}
	
	public void showCouponExternal(final Activity activity, final Map<String, String> params, final ShowCouponListener listener) {
		// Token-checked.
		isAccessPermission("showCoupon", true, new ShowCouponAccessCallback(this, activity, listener, params));
	}
	
	public void showAchievement(Activity activity, Map<String, String> params, final ShowAchievementListener listener) {
		// The same "kakao" deferral as showCoupon.
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		if(isKakaoSDK){
			KakaoAdapter.persistedSignIn(activity.getApplicationContext(), new AchievementExecuteCallback(this, activity, params, listener));
			return;
		}
		
		AchievementWebViewController controller = new AchievementWebViewController();
		// Unlike showCoupon, getCn() is put even when it is null, and the caller's map is changed.
		params.put("userId", getCn());
		controller.setListener(new AchievementWebViewCallback(this, listener));
		controller.show(activity, params);
	}
	
	public void showAchievementExternal(final Activity activity, final String titleBar, final ShowAchievementListener listener) {
		// Wraps titleBar in a new map for the map overload.
		Map<String, String> params = new HashMap<String, String>();
		params.put("titleBar", titleBar);
		
		showAchievementExternal(activity, params, listener);
	}
	
	public void showAchievementExternal(final Activity activity, final Map<String, String> params, final ShowAchievementListener listener) {
		// Token-checked.
		isAccessPermission("showAchievement", true, new ShowAchievementAccessCallback(this, activity, listener, params));
	}
	
	public Banner createBanner(final Activity activity, final RelativeLayout container, final CreateBannerListener listener) {
		// The factory builds the banner; no permission or sign-in check runs here.
		return BannerFactory.createBanner(activity, container, listener);
	}
	
	public Banner createBannerExternal(final Activity activity, final RelativeLayout container, final CreateBannerListener listener) {
		// No permission check, unlike the other External methods.
		return createBanner(activity, container, listener);
	}
	
	public Popup createPopup(Activity activity, boolean bCheckBox, final CreatePopupListener listener) {
		String userId = null;
		// A true checkbox flag sends "0" and false sends "1".
		final String typeBanner = bCheckBox ? "0" : "1"; 
		final Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("marblePopType", typeBanner);
		// Null-safe, so popups work before any sign-in, unlike most curSignKey checks.
		boolean isKakaoSDK = curSignKey != null && curSignKey.equals("kakao") ? true : false; 
		if(isKakaoSDK) {
			// The userKey entry is added only when a key is stored.
			if(userKey != null) {
				userId = userKey;
				parameters.put("userKey", userId);
			}
			
			Channel kakaoChannel = channels.get("kakao");
	        // optString returns "" for a missing token, so the null check never skips this, and an
	        // empty token is sent.
	        JSONObject kakaoToken = kakaoChannel.getChannelData();
	        String accessToken = kakaoToken.optString("accessToken");
	        if(accessToken != null) {
	        	parameters.put("accessToken", accessToken);
	        }
	        
	        parameters.put("sdkVersion", kakaoChannel.getChannelVersion());
	        
	        // The client id is read from the app manifest meta-data "kakao.client.id".
	        PackageManager pm = activity.getPackageManager();     
	        ApplicationInfo appInfo = null;  
	        try {
				appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);  
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}     
			
			String appId = appInfo.metaData.getString("kakao.client.id");  
			parameters.put("appId", appId);
			
		} else {
		    // Other keys send the cn only when signed in.
		    if (getCn() != null) {
		    	userId = getCn();
				parameters.put("userKey", userId);
		    }
				 
		}
		
		// The parameter map is complete before the popup is created.
		final Popup popup = PopupFactory.createPopup(activity, parameters, listener);
		return popup;
	}
	
	public Popup createPopupExternal(final Activity activity, final boolean bCheckBox, final CreatePopupListener listener) {
		// No permission check, like createBannerExternal.
		Popup popup = createPopup(activity, bCheckBox, listener);
		
		return popup;
	}

	public void login(final Activity activity, final SignInListener listener) throws ZalvovanIllegalStateException, ZalvovanNullPointerException {
		// 2. AccessComplete 까지 처리. A failed access signs out again before reporting.
		final AccessListener accessListener = new AccessResultHandler(this, listener, activity, new Manager$47(this));

		// 1. 서버 로그인 처리한다.
		SignInListener callback = new SignInResultHandler(this, activity, accessListener, listener);

		// Session's sign type is the sign-in key, so signIn's rules apply, including throwing on
		// bad state.
		signIn(Session.getSignType(), activity, callback);
	}
	
	public void loginExternal(final Activity activity, final SignInListener listener) {
		// Not token-checked; the wrapper calls login.
		isAccessPermission("login", false, new Manager$4(this, activity, listener));
	}

	// ------------------------------------------------------------------
	// Push
	// ------------------------------------------------------------------
	public void enablePushNotification(Context context, boolean setFlag, final EnablePushNotificationListener listener) throws ZalvovanNullPointerException {
		// Only the listener is checked; curSignKey must be set.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		// "kakao" registers by userKey without cookies; other types register by cn with cookies.
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		// "kakao" sends no cookies and uses userKey, while other keys send cookies and the cn.
		if(isKakaoSDK){
			// for kakao
			Push.update(context, null, userKey, setFlag, new UpdatePushRelay(this, listener));
		}else{
			Push.update(context, Manager.getCookieWithoutDomain(), Manager.getCn(), setFlag, new UpdatePushRelay2(this, listener));
		}
	}


	public void enablePushNotificationExternal(final Context context, final boolean setFlag, final EnablePushNotificationListener listener) {
		// Not token-checked.
		isAccessPermission("enablePushNotification", false, new EnablePushNotificationAccessCallback(this, context, setFlag, listener));
	}
	
	public void getPushNotification(Context context, final GetPushNotificationListener listener) throws ZalvovanNullPointerException {
		// Only the listener is checked; the stored registration is read by Push.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		Push.getRegistedData(context, new PushRegisteredDataHandler(this, listener));
	}
	
	public void getPushNotificationExternal(final Context context, final GetPushNotificationListener listener) {
		// Not token-checked.
		isAccessPermission("getPushNotification", false, new GetPushNotificationAccessCallback(this, context, listener));
	}
	
	public void sendPush(Context context, Map<String, Object> params, final SendPushListener listener) throws ZalvovanNullPointerException {
		// The caller's map is changed: service, channel and user keys are always added.
		if(listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		
		String serviceCode = Manager.getGameCode();
		params.put("serviceCode", serviceCode);
		
		boolean isKakaoSDK = curSignKey.equals("kakao") ? true : false;
		// "kakao" also adds the token, SDK version and client id; other keys add cn and cookies.
		if(isKakaoSDK){
			// for kakao
			String channelCode = "kakao";
			params.put("channelCode", channelCode);
			
			String userKey = this.userKey;
			params.put("userKey", userKey);
			
			Channel kakaoChannel = channels.get("kakao");
	        JSONObject kakaoToken = kakaoChannel.getChannelData();
	        
			// getString throws when the token is missing; the exception is printed, and sdkVersion
			// is skipped because it is in the same try.
			try {
				String accessToken = kakaoToken.getString("accessToken");
				params.put("accessToken", accessToken);
				String sdkVersion = kakaoChannel.getChannelVersion();
		        params.put("sdkVersion", sdkVersion);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        // Read from the manifest meta-data, as in createPopup.
	        PackageManager pm = context.getPackageManager();     
	        ApplicationInfo appInfo = null;  
	        try {
				appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}     
			
			String appId = appInfo.metaData.getString("kakao.client.id");  
			params.put("appId", appId);
			
			// "kakao" sends no cookies.
			Push.sendPush(context, null, params, new SendPushRelay(this, listener));
			
		}else{
			String channelCode = "netmarbles";
			params.put("channelCode", channelCode);
			
			String userKey = Manager.getCn();
			params.put("userKey", userKey);
			
			// Other keys send the cookies with domain.
			Push.sendPush(context, Manager.getCookie(), params, new SendPushRelay2(this, listener));
		}
	}
	
	public void sendPushExternal(final Context context, final Map<String, Object> params, final SendPushListener listener) {
		// Token-checked.
		isAccessPermission("sendPush", true, new SendPushAccessCallback(this, context, params, listener));
	}
	
	public void sendPushExternal(final Context context, final String to, final String message, final SendPushListener listener) {
		// Builds the map for the map overload from the to and message values.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("to", to);
		params.put("message", message);
		
		sendPushExternal(context, params, listener);
	}
	
	// ------------------------------------------------------------------
	// Lifecycle
	// ------------------------------------------------------------------
	public void destroy(Context context) {
		// Each module is torn down first, then the references are cleared, and state returns to
		// None so initialize can run again.
		if(community != null)
			community.destroy(context);
		
		if(sign != null)
			sign.destroy(context);
		
		if(channels != null) {
			for (String key : channels.keySet()) {
				Channel channel = channels.get(key);
				if(channel != null)
					channel.destroy(context);
			}
		}
		
		// Push, popup, customer support and GMC2 are cleared even when no community or sign
		// existed.
		Push.destroy(context);
		MarblePop.onDestroy();
		CustomerSupport.onDestroy();
		GMC2Controller.clear();
		// The Session status is set to -1.
		Session.setSessionStatus(-1);
		channelAvailableAPI = null;
		community = null;
		sign = null;
		channels = null;
		// curSignKey, userKey, nickname and the static accessCallback are kept, and the instance
		// itself survives.
		state = State.None;
	}
	
	/**
	 * Requests with code 20140407 go only to CustomerSupport; any other code goes to sign, the
	 * current channel and community.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// 고객센터 화면의 요청 코드
		if(20140407 == requestCode) {
			CustomerSupport.onActivityResult(requestCode, resultCode, data);
		} else {
			if(sign != null)
				sign.onActivityResult(activity, requestCode, resultCode, data);
			
			if(channels != null && curSignKey != null) {
				// "netmarbles" results go to the "facebook" channel, matching execute's mapping.
				String channelName = curSignKey;
				if(channelName.equals("netmarbles")) {
					channelName = "facebook";
				}
				
				Channel channel = channels.get(channelName);
				if(channel != null)
					channel.onActivityResult(activity, requestCode, resultCode, data);
			}
			
			if(community != null)
				community.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
	
	/**
	 * Does nothing; background handling happens in onStop and onResume.
	 */
	public void onPause(Context context) {
	}
	
	/**
	 * Reads the flag set by onStop.
	 */
	public void onResume(Context context) {
		// A foreground log is sent only after onStop saw this process leave the foreground, and
		// only once per such switch.
		if(isBackGround) {
			ZalvovanLog.foreGround(context);
			isBackGround = false;
		}
	}
	
	/**
	 * Runs on each stop; the background log is sent only when the process is no longer in the
	 * foreground.
	 */
	public void onStop(Context context) {
		// 이 프로세스가 더 이상 포그라운드가 아니면 백그라운드로 전환된 것으로 처리한다.
		ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
		// getMyMemoryState fills in the current importance of this process.
		ActivityManager.getMyMemoryState(processInfo);
		// Any importance other than IMPORTANCE_FOREGROUND counts as background, and the log is
		// sent on each such stop.
		if(processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			isBackGround = true;
			ZalvovanLog.backGround(context);
		}
	}
}
