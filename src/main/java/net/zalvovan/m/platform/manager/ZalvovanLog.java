package net.zalvovan.m.platform.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.log.NMLog;

/**
 * 통계 업무 전용 서비스
 */
public class ZalvovanLog {
	/**
	 * Values for I_LogId. Each sender below pairs one of these with a fixed detail number. For
	 * example, signIn sends ACCOUNT with 2, signOut sends ACCOUNT with 3, and persistedSignIn
	 * sends ACCOUNT with 100.
	 */
	public static final int ACCOUNT = 1;
	public static final int GAME_START = 3;
	public static final int APP_STATUS = 4;
	public static final int PROFILE = 100;
	public static final int COMMUNITY = 101;
	public static final int PROMOTION = 102;
	public static final int PUSH = 103;

	/**
	 * 회원 접속
	 * 
	 * @param context
	 *            Context
	 */
	public static void access(Context context) {
		Map<String, Object> gameLog = makeGameLog(context, PROFILE, 2, null);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 친구 초대
	 * 
	 * @param context
	 *            Context
	 * @param type
	 *            친구 초대형태
	 */
	public static void addBuddy(Context context, int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Type", type);
		Map<String, Object> gameLog = makeGameLog(context, COMMUNITY, 5, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 백그라운드 진입
	 * 
	 * @param context
	 *            Context
	 */
	public static void backGround(Context context) {
		Map<String, Object> gameLog = makeGameLog(context, APP_STATUS, 1, null);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 게임 기동
	 * 
	 * @param context
	 *            Context
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void background(Context context, String storeCode) {
		// Sends the same log id, detail number and fields as gameStart.
		Map<String, Object> params = new HashMap<String, Object>();
		String model = android.os.Build.MODEL;
		params.put("DeviceOSVersion", android.os.Build.VERSION.RELEASE);
		params.put("DeviceModel", model);
		params.put("ChannelCode", storeCode);
		Map<String, Object> gameLog = makeGameLog(context, GAME_START, 1, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 포그라운드 진입
	 * 
	 * @param context
	 *            Context
	 */
	public static void foreGround(Context context) {
		Map<String, Object> gameLog = makeGameLog(context, APP_STATUS, 2, null);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 게임 시작
	 * 
	 * @param context
	 *            Context
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void gameStart(Context context, String storeCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		String model = android.os.Build.MODEL;
		params.put("DeviceOSVersion", android.os.Build.VERSION.RELEASE);
		params.put("DeviceModel", model);
		params.put("ChannelCode", storeCode);
		Map<String, Object> gameLog = makeGameLog(context, GAME_START, 1, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * Returns the app's versionName. Returns null when context is null or the package lookup
	 * throws; that failure is only printed, not rethrown.
	 */
	public static String getAppVersion(Context context) {
		String version = null;
		if (context != null) {
			try {
				PackageInfo info = context.getApplicationContext()
						.getPackageManager().getPackageInfo(
								context.getApplicationContext()
										.getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return version;
	}

	/**
	 * 지인 목록 조회
	 * 
	 * @param context
	 *            Context
	 * @param buddyCnt
	 *            총 전체 지인수
	 * @param accessibleBuddyCnt
	 *            해당 게임 접속 가능 지인수
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void getBuddyList(Context context, int buddyCnt,
			int accessibleBuddyCnt, String storeCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		// buddyCnt is sent under PlayBuddy_CNT and accessibleBuddyCnt under UnplayBuddy_CNT.
		params.put("PlayBuddy_CNT", buddyCnt);
		params.put("UnplayBuddy_CNT", accessibleBuddyCnt);
		params.put("ChannelCode", storeCode);
		Map<String, Object> gameLog = makeGameLog(context, COMMUNITY, 1, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 이벤트 실행알림 참여
	 * 
	 * @param context
	 *            Context
	 * @param executeUri
	 */
	public static void getExecuteUri(Context context, String executeUri) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null URI leaves ExecuteUri out of the record entirely. Encoding follows form rules, so
		// "a b&c" becomes "a+b%26c". UTF-8 is a required charset, so the catch is not expected to
		// run.
		if (executeUri != null) {
			try {
				executeUri = URLEncoder.encode(executeUri, "UTF-8");
				params.put("ExecuteUri", executeUri);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Map<String, Object> gameLog = makeGameLog(context, COMMUNITY, 4, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 지인 딥 링크 초대 참여
	 * 
	 * @param context
	 *            Context
	 * @param sameGameBuddyCnt
	 *            해당 게임의 지인 숫자
	 */
	public static void getInviteList(Context context, int sameGameBuddyCnt) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Invite_CNT", sameGameBuddyCnt);
		Map<String, Object> gameLog = makeGameLog(context, COMMUNITY, 6, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 회원 인증 요청
	 * 
	 * @param context
	 *            Context
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void getUser(Context context, String storeCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ChannelCode", storeCode);
		Map<String, Object> gameLog = makeGameLog(context, PROFILE, 1, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 연동 계정 조회 프로세스 회원가입 체크(계정 만들어짐)<br>
	 * (History : Registered user)
	 * 
	 * @param context
	 *            Context
	 * @param buddyCnt
	 *            친구 수
	 * @param linkedFlg
	 *            연동 여부(전화번호)
	 * @param linkedEmailFlg
	 *            연동 여부(이메일)
	 * @param linkedFacebookFlg
	 *            연동 여부(페이스북)
	 */
	public static void getUserLinkedState(Context context, int buddyCnt,
			boolean linkedFlg, boolean linkedEmailFlg, boolean linkedFacebookFlg) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Buddy_CNT", buddyCnt);
		// The flags are sent as the integers 1 and 0, not as booleans.
		params.put("IsMobileNumber", linkedFlg ? 1 : 0);
		params.put("IsEmailId", linkedEmailFlg ? 1 : 0);
		params.put("IsFacebookId", linkedFacebookFlg ? 1 : 0);
		Map<String, Object> gameLog = makeGameLog(context, ACCOUNT, 6, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 회원 목록 조회
	 * 
	 * @param context
	 *            Context
	 * @param type
	 *            조회대상 형태
	 */
	public static void getUserList(Context context, int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Type", type);
		Map<String, Object> gameLog = makeGameLog(context, PROFILE, 4, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * Builds the record that every sender in this class passes to Manager: fixed I_ fields, with
	 * params nested under I_LogDes. params may be null, and a non-null map is modified in place. A
	 * caller-supplied "Now" is kept, but DeviceOS, GameCode, TID, GameVersion and DeviceLocale
	 * always overwrite any caller values.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Map<String, Object> makeGameLog(Context context, int logId,
			int logDetailId, Map<String, Object> params) {
		Map<String, Object> gameLog = new HashMap<String, Object>();
		gameLog.put("I_LogId", logId);
		gameLog.put("I_LogDetailId", logDetailId);
		// I_PCSeq and I_GameCode are the same constants for every record; the per-game code
		// travels as GameCode inside I_LogDes.
		gameLog.put("I_PCSeq", 0);
		gameLog.put("I_GameCode", "netmarbles");
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		if (!params.containsKey("Now")) {
			// A new formatter on each call, because SimpleDateFormat instances must not be shared
			// across threads. The time is local and on a 24-hour clock, so 9:05:03 PM is written
			// 21:05:03.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Calendar now = Calendar.getInstance();
			params.put("Now", format.format(now.getTime()));
		}
		// Device OS code 0 is sent for every record built here.
		params.put("DeviceOS", 0);
		params.put("GameCode", Manager.getGameCode());
		params.put("TID", NMLog.getTrackingId());
		// May be null; see getAppVersion.
		params.put("GameVersion", getAppVersion(context));
		// The locale is sent in Java's toString form, such as ko_KR.
		params.put("DeviceLocale", Locale.getDefault().toString());
		gameLog.put("I_LogDes", params);
		return gameLog;
	}

	/**
	 * 자동로그인 성공
	 * 
	 * @param context
	 *            Context
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void persistedSignIn(Context context, String storeCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		String model = android.os.Build.MODEL;
		params.put("DeviceOSVersion", android.os.Build.VERSION.RELEASE);
		params.put("DeviceModel", model);
		params.put("ChannelCode", storeCode);
		Map<String, Object> gameLog = makeGameLog(context, ACCOUNT, 100, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 소셜 포스트 요청
	 * 
	 * @param context
	 *            Context
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void postStory(Context context, String storeCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ChannelCode", storeCode);
		Map<String, Object> gameLog = makeGameLog(context, COMMUNITY, 3, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 소셜 메세지 요청
	 * 
	 * @param context
	 *            Context
	 * @param toId
	 *            받는사람의 플랫폼ID
	 * @param executeUri
	 *            메시지 요청시 보낼 데이터
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void sendMessage(Context context, String toId,
			String executeUri, String storeCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ReceiverId", toId);
		params.put("ChannelCode", storeCode);
		// A null URI omits ExecuteUri, while ReceiverId and ChannelCode are still sent even when
		// null.
		if (executeUri != null) {
			try {
				executeUri = URLEncoder.encode(executeUri, "UTF-8");
				params.put("ExecuteUri", executeUri);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Map<String, Object> gameLog = makeGameLog(context, COMMUNITY, 2, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 닉네임 설정
	 * 
	 * @param context
	 *            Context
	 */
	public static void setNickname(Context context) {
		Map<String, Object> gameLog = makeGameLog(context, PROFILE, 3, null);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 게임회원 설정
	 * 
	 * @param context
	 *            Context
	 * @param type
	 *            게임회원 형태
	 */
	public static void setUser(Context context, int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Type", type);
		Map<String, Object> gameLog = makeGameLog(context, ACCOUNT, 7, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 로그인
	 * 
	 * @param context
	 *            Context
	 * @param storeCode
	 *            서비스 스토어 코드
	 */
	public static void signIn(Context context, String storeCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		String model = android.os.Build.MODEL;
		params.put("DeviceOSVersion", android.os.Build.VERSION.RELEASE);
		params.put("DeviceModel", model);
		params.put("ChannelCode", storeCode);
		Map<String, Object> gameLog = makeGameLog(context, ACCOUNT, 2, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 로그 아웃
	 * 
	 * @param context
	 *            Context
	 */
	public static void signOut(Context context) {
		Map<String, Object> gameLog = makeGameLog(context, ACCOUNT, 3, null);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 회원 가입
	 * 
	 * @param context
	 *            Context
	 */
	public static void signUp(Context context) {
		// Unlike signIn, no ChannelCode is sent.
		Map<String, Object> params = new HashMap<String, Object>();
		String model = android.os.Build.MODEL;
		params.put("DeviceOSVersion", android.os.Build.VERSION.RELEASE);
		params.put("DeviceModel", model);
		Map<String, Object> gameLog = makeGameLog(context, ACCOUNT, 5, params);
		Manager.sendZalvovanLog(context, gameLog);
	}

	/**
	 * 탈퇴
	 * 
	 * @param context
	 *            Context
	 */
	public static void unregister(Context context) {
		Map<String, Object> gameLog = makeGameLog(context, ACCOUNT, 4, null);
		Manager.sendZalvovanLog(context, gameLog);
	}
}
