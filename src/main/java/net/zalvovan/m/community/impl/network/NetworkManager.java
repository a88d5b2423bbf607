package net.zalvovan.m.community.impl.network;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method builds one DukeThread per request and gives it the fields as they are at that
 * moment. Later calls to setCipherOption or setIsLogging reassign the fields only, so they affect
 * requests made afterwards and never a request already built. Failures found before a request is
 * sent call the callback directly on the caller's thread, with a null second argument. 4354 means
 * the JSON body could not be built. 4356 means SimpleCrypto.encrypt threw. This annotation
 * suppresses the lint warning for the String.format calls that pass no explicit Locale.
 */
@SuppressLint("DefaultLocale")
public class NetworkManager {

	// ////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Properties
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////
	private ThreadPoolExecutor threadPool = null;
	private boolean isLogging = false;
	/**
	 * Starts as null and stays null until setCipherOption is called. SimpleCrypto.encrypt and
	 * every DukeThread receive whatever this holds at the time of the call.
	 */
	private CipherOption cipherOption = null;

	// ////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////
	public NetworkManager(ThreadPoolExecutor pool) {
		// Logging stays off and cipherOption stays null until the setters are called.
		this.threadPool = pool;
	}

	public NetworkManager(ThreadPoolExecutor pool, boolean isLogging) {
		this.threadPool = pool;
		this.isLogging = isLogging;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	// ////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Accesses
	//
	/**
	 * 유저의 접속상태를 리플레시하는 간단한 프로토콜
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            접속하려는 유저의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void access(String addr, List<String> cookies, String cn, DukeCallback callback) {
		// The cn goes into the path as given, without encryption. getUser encrypts its cn first.
		String url = String.format("%s/v2-2/access/%s", addr, cn);
		NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start();
	}

	//
	// Block Buddy
	//
	/**
	 * 유저 차단
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cnArray
	 *            차단될 유저들의 cn 배열
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void addBlockBuddy(String addr, List<String> cookies, List<String> cnArray, DukeCallback callback) {
		String url = String.format("%s/v2-3/buddies/block", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		// The cn values are copied in list order. An empty list sends {"cn":[]}. A null list
		// throws NullPointerException here, before any callback.
		JSONArray jsonArray = new JSONArray();
		for (String cn : cnArray) {
			jsonArray.put(cn);
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cn", jsonArray);
			thread.start(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onReceive(4354, null);
		}
	}

	//
	// Buddy
	//
	/**
	 * 유저들과 buddy관계ship 맺기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cnArray
	 *            buddy관계ship된 유저들의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void addBuddy(String addr, List<String> cookies, List<String> cnArray, DukeCallback callback) {
		String url = String.format("%s/v2-3/buddies", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		// Same body shape as addBlockBuddy: an empty list sends {"cn":[]}, and a null list throws
		// before any callback.
		JSONArray jsonArray = new JSONArray();
		for (String cn : cnArray) {
			jsonArray.put(cn);
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cn", jsonArray);
			thread.start(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onReceive(4354, null);
		}
	}

	//
	// Group
	//
	/**
	 * 신규 그룹 만들기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            그룹을 만들기 위해 초대하는 유저의 cn
	 * @param fgFlag
	 *            고정그룹생성 플래그
	 * @param groupName
	 *            그룹명
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void addGroup(String addr, List<String> cookies, String cn, String fgFlag, String groupName, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		JSONObject jsonObj = new JSONObject();
		try {
			// Every key is optional except fixedGroupFlag. cn "a1" with null fgFlag and groupName
			// gives {"buddiesCn":["a1"],"fixedGroupFlag":"N"}.
			if (cn != null) {
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(cn);
				jsonObj.put("buddiesCn", jsonArray);
			}
			
			// A null fgFlag defaults to "N", so fixedGroupFlag is always present in the body.
			if (fgFlag != null) {
				jsonObj.put("fixedGroupFlag", fgFlag);
			} else {
			    jsonObj.put("fixedGroupFlag", "N");
			}
			
			if (groupName != null) {
				jsonObj.put("groupName", groupName);
			}
			thread.start(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onReceive(4354, null);
		}
	}

	/**
	 * 참여하고 있는 모든 그룹들의 안읽은 토크 수 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getAllGroupNewTalkNum(String addr, List<String> cookies, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/talks/new-count", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	//
	// Block Buddy
	//
	/**
	 * 차단한 유저들 cn 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getBlockBuddyList(String addr, List<String> cookies, DukeCallback callback) {
		String url = String.format("%s/v2-3/buddies/block", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	//
	// Buddy
	//
	/**
	 * 친구목록 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param queryString
	 *            Duke 서버에 친구목록 받을 때 쓰이는 쿼리스트링값, null이면 빈 값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getBuddyList(String addr, List<String> cookies, String queryString, DukeCallback callback) {
		String url = String.format("%s/v2-3/buddies", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		// A null queryString is sent as an empty string.
		thread.start(queryString == null ? "" : queryString);
	}
	
	/**
	 * 친구목록 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getBuddyList(String addr, List<String> cookies, DukeCallback callback) {
		getBuddyList(addr, cookies, null, callback);
	}

	/**
	 * 친구 수 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getBuddyNum(String addr, List<String> cookies, DukeCallback callback) {
		String url = String.format("%s/v2-3/buddies/count", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	
	/**
	 * 친구들의 최근 플레이한 게임 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param serviceCode
	 *            게임 serviceCode, null이면 쿼리스트링 없이 요청
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getBuddyPlayedGames(String addr, List<String> cookies, String serviceCode, DukeCallback callback) {
	    String query = "";
	    
	    if (serviceCode != null) {
	        query = "serviceCode=" + serviceCode;
            // The query is encrypted only when serviceCode is present. With a null serviceCode the
            // URL still ends in "?" with nothing after it, e.g. addr +
            // "/v2-3/buddies/play-games?".
            try {
                query = SimpleCrypto.encrypt(query, cipherOption);
            } catch (Exception e) {
                e.printStackTrace();
                // On an encryption failure the callback is told first, and the early return keeps
                // the request from being sent with a plain-text query.
                callback.onReceive(4356, null);
                return;
            }
	    }
	    
		String url = String.format("%s/v2-3/buddies/play-games?%s", addr, query);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}
	
	/**
	 * 친구들의 최근 플레이한 게임 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getBuddyPlayedGames(String addr, List<String> cookies, DukeCallback callback) {
	    getBuddyPlayedGames(addr, cookies, null, callback);
	}
	
	/**
	 * 삭제된 친구 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getDeletionBuddyList(String addr, List<String> cookies, DukeCallback callback) {
		String url = String.format("%s/v2-3/buddies/deletion", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	//
	// Group
	//
	/**
	 * 고정그룹 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getFixedGroupList(String addr, List<String> cookies, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/fixed", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	//
	// Game Master server
	//
	/**
	 * Game Master 서버로부터 확장정보 리스트 가져오기
	 * 
	 * @param addr
	 *            Game Master 서버 주소
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGameMasterExtendList(String addr, DukeCallback callback) {
		// This request carries no cookies, unlike the Duke server requests.
		String url = String.format("%s/v2-1/extend", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.start();
	}

	/**
	 * Game Master 서버 리스트 가져오기
	 * 
	 * @param addr
	 *            Game Master Info 서버 URL
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGameMasterList(String addr, DukeCallback callback) {
		// addr is used unchanged as the full request URL, with no path appended and no cookies.
		NetworkEnvironment env = new NetworkEnvironment(addr, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.start();
	}

	//
	// Play History
	//
	/**
	 * 최근 플레이한 게임들의 정보 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            cn for play history
	 * @param gameCode
	 *            if not null, sent along as gameCode
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGamePlayHistoryList(String addr, List<String> cookies, String cn, String gameCode, DukeCallback callback) {
		String url = String.format("%s/v2-1/access/last-login", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		// This cn is Base62-encoded from its bytes and does not pass through SimpleCrypto, so
		// cipherOption has no effect here. getBytes() with no charset uses the platform default
		// charset. A null cn throws NullPointerException to the caller before any callback.
		String base62Cn = Base62.toBase62String(cn.getBytes());
		Map<String, String> map = new HashMap<String, String>();
		map.put("cn", base62Cn);
		if (gameCode != null) {
		    map.put("gameCode", gameCode);
		}
		thread.start(map);
	}

	//
	// Group
	//
	/**
	 * 그룹 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGroupList(String addr, List<String> cookies, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	/**
	 * 안읽은 토크 수 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGroupNewTalkNum(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		// This path has no "/v2-x" segment. groupSeq 42 gives addr + "/groups/42/talks/new-count".
		String url = String.format("%s/groups/%d/talks/new-count", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start();
	}

	/**
	 * 그룹 프로파일 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGroupProfiles(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/%d/profiles", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	//
	// Talk
	//
	/**
	 * 그룹토크 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param limit
	 *            받을 토크 리스트 개수
	 * @param talkSeq
	 *            토크 시퀀스
	 * @param loadType
	 *            로드 방향
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGroupTalkList(String addr, List<String> cookies, long groupSeq, int limit, long talkSeq, String loadType,
			DukeCallback callback) {
		// The whole query string is encrypted as one unit and appended after "?". limit 20,
		// talkSeq 100, loadType "B" gives plaintext "limit=20&talkSeq=100&loadType=B" before
		// encryption. A null loadType is concatenated as the text "null".
		String query = "limit=" + limit + "&talkSeq=" + talkSeq + "&loadType=" + loadType;
		try {
			query = SimpleCrypto.encrypt(query, cipherOption);
			String url = String.format("%s/v2-3/groups/%d/talks?%s", addr, groupSeq, query);
			NetworkEnvironment env = new NetworkEnvironment(url, "GET");
			DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
			thread.addHeader("Accept", "*/*");
			thread.addCookie("Cookie", cookies);
			thread.start("");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	/**
	 * 그룹토크 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param limit
	 *            받을 토크 리스트 개수
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getGroupTalkList(String addr, List<String> cookies, long groupSeq, int limit, DukeCallback callback) {
		// This overload sends no talkSeq and always uses loadType B. limit 30 gives plaintext
		// "limit=30&loadType=B".
		String query = "limit=" + limit + "&loadType=B";
		try {
			query = SimpleCrypto.encrypt(query, cipherOption);
			String url = String.format("%s/v2-3/groups/%d/talks?%s", addr, groupSeq, query);
			NetworkEnvironment env = new NetworkEnvironment(url, "GET");
			DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
			thread.addHeader("Accept", "*/*");
			thread.addCookie("Cookie", cookies);
			thread.start("");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	/**
	 * 그룹별 마지막 talkSeq 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getLastTalkSeq(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/%d/talks/last-seq", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	/**
	 * 자신이 마지막으로 읽은 토크 번호 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getMyLastReadTalkSeq(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		// This path has no "/v2-x" segment and carries a fixed plain query. groupSeq 7 gives addr
		// + "/groups/7/talks/readed?searchType=CN".
		String url = String.format("%s/groups/%d/talks/readed?searchType=CN", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start();
	}

	//
	// Profile
	//
	/**
	 * 프로파일 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            유저의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getProfile(String addr, List<String> cookies, String cn, DukeCallback callback) {
		String url = String.format("%s/v2-2/profiles", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		try {
			// The cn is encrypted with cipherOption before it is put under the "cn" key. The
			// thread is already built by this point, so on failure it is simply never started.
			String base62Cn = SimpleCrypto.encrypt(cn, cipherOption);
			Map<String, String> map = new HashMap<String, String>();
			map.put("cn", base62Cn);
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	/**
	 * 유저들의 프로파일 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cnList
	 *            cn들
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getProfileListByCNList(String addr, List<String> cookies, String cnList, DukeCallback callback) {
		String url = String.format("%s/v2-2/profiles", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		try {
			// The whole cnList string is encrypted as one value. Any separator inside it is hidden
			// from the query.
			String base62CnList = SimpleCrypto.encrypt(cnList, cipherOption);
			Map<String, String> map = new HashMap<String, String>();
			map.put("cn", base62CnList);
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	/**
	 * 유저들의 프로파일 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param facebookIdList
	 *            facebook id들
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getProfileListByFacebookIdList(String addr, List<String> cookies, String facebookIdList, DukeCallback callback) {
		String url = String.format("%s/v2-2/profiles", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		try {
			// The facebookIdList string is encrypted as one value and sent under "facebookIds".
			String base62FacebookIdList = SimpleCrypto.encrypt(facebookIdList, cipherOption);
			Map<String, String> map = new HashMap<String, String>();
			map.put("facebookIds", base62FacebookIdList);
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	/**
	 * 유저들의 프로파일 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param mobileNumbers
	 *            전화번호들
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getProfileListByMobileNumbers(String addr, List<String> cookies, String mobileNumbers, DukeCallback callback) {
		String url = String.format("%s/v2-2/profiles", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		try {
			// The mobileNumbers string is encrypted as one value and sent under "mobileNumbers".
			String base62MobileNumbers = SimpleCrypto.encrypt(mobileNumbers, cipherOption);
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobileNumbers", base62MobileNumbers);
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	/**
	 * 유저들의 프로파일 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param nickName
	 *            nick name
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getProfileListByNickName(String addr, List<String> cookies, String nickName, DukeCallback callback) {
		String url = String.format("%s/v2-2/profiles", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		try {
			// The nickName is encrypted and sent under the lowercase key "nickname".
			String base62NickName = SimpleCrypto.encrypt(nickName, cipherOption);
			Map<String, String> map = new HashMap<String, String>();
			map.put("nickname", base62NickName);
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	/**
	 * 유저들의 프로파일 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param pinIds
	 *            pin들
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getProfileListByPinIds(String addr, List<String> cookies, String pinIds, DukeCallback callback) {
		String url = String.format("%s/v2-2/profiles", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		
		try {
			// The pinIds are encrypted and sent under the key "displayCn".
			String base62PinIds = SimpleCrypto.encrypt(pinIds, cipherOption);
			Map<String, String> map = new HashMap<String, String>();
			map.put("displayCn", base62PinIds);
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}
	
	/**
	 * 유저들의 프로파일 리스트 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param userIds
	 *            user Id들
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getProfileListByUserIds(String addr, List<String> cookies, String userIds, DukeCallback callback) {
		String url = String.format("%s/v2-2/profiles", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		
		try {
			// The userIds are encrypted and sent under the key "userId".
			String base62UserIds = SimpleCrypto.encrypt(userIds, cipherOption);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", base62UserIds);
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	//
	// Push Activate
	//
	/**
	 * 푸시활성화 설정 정보 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param serviceCode
	 *            게임 serviceCode
	 * @param cn
	 *            유저의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getPushActivate(String addr, List<String> cookies, String serviceCode, String cn, DukeCallback callback) {
		StringBuffer sb = new StringBuffer();
		// StringBuffer.append of a null String appends "null", so a missing serviceCode or cn is
		// sent as "serviceCode=null" or "cn=null" inside the encrypted query.
		sb.append("serviceCode=").append(serviceCode).append("&").append("cn=").append(cn);
		try {
			String query = SimpleCrypto.encrypt(sb.toString(), cipherOption);
			String url = String.format("%s/v2-3/application/activate?%s", addr, query);
			NetworkEnvironment env = new NetworkEnvironment(url, "GET");
			DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
			thread.addHeader("Accept", "*/*");
			thread.addCookie("Cookie", cookies);
			thread.start("");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}

	}

	//
	// Play History
	//
	/**
	 * 자신이 최근 플레이한 게임 정보 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            cn for play history
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getRecentGamePlayHistory(String addr, List<String> cookies, String cn, DukeCallback callback) {
		String url = String.format("%s/v2-1/access/recent-play", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		// Same Base62 encoding of the raw cn bytes as getGamePlayHistoryList, independent of
		// cipherOption. A null cn throws to the caller.
		String base62Cn = Base62.toBase62String(cn.getBytes());
		Map<String, String> map = new HashMap<String, String>();
		map.put("cn", base62Cn);
		thread.start(map);
	}

	//
	// Group
	//
	/**
	 * 그룹토크 그룹별 읽은 토크 시퀀스 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getTalkGroupReadSeq(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/%d/talks/readed", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	//
	// Users
	//
	/**
	 * 유저정보 가져오기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            유저의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void getUser(String addr, List<String> cookies, String cn, DukeCallback callback) {
		// Encryption runs before any DukeThread is created. A failure therefore returns after the
		// callback without building a request.
		String base62Cn = null;
		try {
			base62Cn = SimpleCrypto.encrypt(cn, cipherOption);
		} catch (Exception e1) {
			e1.printStackTrace();
			callback.onReceive(4356, null);
			return;
		}

		// The encrypted cn becomes a path segment, not a query parameter.
		String url = String.format("%s/v2-2/users/%s", addr, base62Cn);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start();
	}

	//
	// Notification
	//
	/**
	 * 그룹 입장(GO-IN) 알림 이벤트 보내기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param inviteCount
	 *            초대한 유저의 수
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void goInNotificationEvent(String addr, List<String> cookies, long groupSeq, int inviteCount, DukeCallback callback) {
		String url = String.format("%s/talk/goin", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		Map<String, String> map = new HashMap<String, String>();
		// Numbers are sent as decimal strings. groupSeq 42 and inviteCount 3 give "42" and "3".
		map.put("groupSeq", Long.toString(groupSeq));
		map.put("inviteCnt", Integer.toString(inviteCount));
		thread.start(map);
	}

	/**
	 * 그룹 퇴장(GO-OUT) 알림 이벤트 보내기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void goOutNotificationEvent(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		String url = String.format("%s/talk/goout", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		Map<String, String> map = new HashMap<String, String>();
		map.put("groupSeq", Long.toString(groupSeq));
		thread.start(map);
	}

	//
	// Group
	//
	/**
	 * 그룹 초대하기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param cnArray
	 *            초대된 유저들의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void inviteGroup(String addr, List<String> cookies, long groupSeq, List<String> cnArray, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/%d/invite", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		// The key here is "buddiesCn", not "cn" as in addBuddy. A null list throws before any
		// callback.
		JSONArray jsonArray = new JSONArray();
		for (String cn : cnArray) {
			jsonArray.put(cn);
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("buddiesCn", jsonArray);
			thread.start(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onReceive(4354, null);
		}
	}

	//
	// Notification
	//
	/**
	 * 읽음 알림 이벤트 보내기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param talkNo
	 *            토크 시퀀스
	 * @param listenKey
	 *            listen key
	 * @param cast
	 *            전송 대상
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void readNotificationEvent(String addr, List<String> cookies, long groupSeq, long talkNo, String listenKey, String cast,
			DukeCallback callback) {
		String url = String.format("%s/talk/v2/read", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		Map<String, String> map = new HashMap<String, String>();
		map.put("groupSeq", Long.toString(groupSeq));
		map.put("talkNo", Long.toString(talkNo));
		// listenKey and cast are put as given, even when null.
		map.put("listenKey", listenKey);
		map.put("cast", cast);
		thread.start(map);
	}

	//
	// Block Buddy
	//
	/**
	 * 유저 차단 해제
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            차단 해제된 유저의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void removeBlockBuddy(String addr, List<String> cookies, String cn, DukeCallback callback) {
		try {
			// The encrypted cn becomes a path segment. The URL and the thread are built only after
			// encryption succeeds, so a failure reaches the callback and nothing is started.
			String enCn = SimpleCrypto.encrypt(cn, cipherOption);
			String url = String.format("%s/v2-3/buddies/%s/block", addr, enCn);
			NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
			DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
			thread.addHeader("Accept", "*/*");
			thread.addCookie("Cookie", cookies);
			thread.start("");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	//
	// Buddy
	//
	/**
	 * 유저와 buddy관계ship 해제
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param cn
	 *            삭제된 유저의 cn
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void removeBuddy(String addr, List<String> cookies, String cn, DukeCallback callback) {
		try {
			// Same order as removeBlockBuddy: encrypt first, then build the DELETE URL from the
			// encrypted cn.
			String enCn = SimpleCrypto.encrypt(cn, cipherOption);
			String url = String.format("%s/v2-3/buddies/%s", addr, enCn);
			NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
			DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
			thread.addHeader("Accept", "*/*");
			thread.addCookie("Cookie", cookies);
			thread.start("");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	//
	// Group
	//
	/**
	 * 고정그룹 해제하기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void removeFixedGroup(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/%d/fixed", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	/**
	 * 그룹 나가기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void removeGroup(String addr, List<String> cookies, long groupSeq, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/%d", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);
		thread.start("");
	}

	/**
	 * 자신이 참여한 그룹에 토크보내기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param serviceCode
	 *            게임 serviceCode
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param talk
	 *            토크메시지
	 * @param talkType
	 *            토크 타입
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void sendGroupTalk(String addr, List<String> cookies, String serviceCode, long groupSeq, String talk, int talkType, DukeCallback callback) {
		String url = String.format("%s/v2-3/groups/%d/talks", addr, groupSeq);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		// contentType is put as a JSON number, not a string. talkType 1 gives "contentType":1.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("content", talk);
			jsonObj.put("serviceCode", serviceCode);
			jsonObj.put("contentType", talkType);
			System.out.println(jsonObj.toString());
			thread.start(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onReceive(4354, null);
		}
	}

	//
	// Push Activate
	//
	/**
	 * 푸시활성화 설정 정보 설정하기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param serviceCode
	 *            게임 serviceCode
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void setDisablePushActivate(String addr, List<String> cookies, String serviceCode, DukeCallback callback) {
		String url = String.format("%s/v2-3/application/activate", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		JSONObject jsonObj = new JSONObject();
		// The serviceCode is sent in a plain JSON body with no encryption. Compare
		// setEnablePushActivate, which encrypts it into the query.
		try {
			jsonObj.put("serviceCode", serviceCode);
			thread.start(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onReceive(4354, null);
		}
	}

	//
	// Push Activate
	//
	/**
	 * 푸시활성화 설정 정보 설정하기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param serviceCode
	 *            게임 serviceCode
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void setEnablePushActivate(String addr, List<String> cookies, String serviceCode, DukeCallback callback) {
		StringBuffer sb = new StringBuffer();
		// A null serviceCode becomes the text "serviceCode=null" before encryption.
		sb.append("serviceCode=").append(serviceCode);
		try {
			String query = SimpleCrypto.encrypt(sb.toString(), cipherOption);
			String url = String.format("%s/v2-3/application/activate/?%s", addr, query);
			// Enabling is sent as a DELETE on the activate resource with an encrypted query.
			// setDisablePushActivate is a POST with a JSON body.
			NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
			DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
			thread.addHeader("Accept", "*/*");
			thread.addCookie("Cookie", cookies);
			thread.start("");
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}
	
	/**
	 * CipherOption 설정
	 * 
	 * @param cipherOption
	 *            암호화 관련 옵션
	 */
	public void setCipherOption(CipherOption cipherOption) {
	    // Applies only to requests built after this call.
	    this.cipherOption = cipherOption;
	}
	
	/**
	 * 네트워크 로깅을 설정한다
	 * 
	 * @param isLogging
	 *            로깅여부
	 */
	public void setIsLogging(boolean isLogging) {
		// Applies only to requests built after this call.
		this.isLogging = isLogging;
	}

	//
	// Profile
	//
	/**
	 * 프로파일 업데이트
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param profile
	 *            자신의 프로파일 메모리 객체
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void updateProfile(String addr, List<String> cookies, Profile profile, DukeCallback callback) {
		String url = String.format("%s/v2-2/profile", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		// Each non-null profile field is encrypted separately. Null fields are left out of the
		// map, so they are not sent at all. The first encryption failure aborts the whole update:
		// no field is sent and the callback gets 4356. A null profile throws NullPointerException
		// to the caller.
		try {
			Map<String, String> map = new HashMap<String, String>();
			if (profile.nickname != null)
				map.put("nickname", SimpleCrypto.encrypt(profile.nickname, cipherOption));
			if (profile.profileImage != null)
				map.put("profileImage", SimpleCrypto.encrypt(profile.profileImage, cipherOption));
			if (profile.profileThumbnailImage != null)
				map.put("profileThumbnailImage", SimpleCrypto.encrypt(profile.profileThumbnailImage, cipherOption));
			if (profile.introduceText != null)
				map.put("introduceText", SimpleCrypto.encrypt(profile.introduceText, cipherOption));
			thread.start(map);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onReceive(4356, null);
		}
	}

	//
	// Notification
	//
	/**
	 * 쓰기 알림 이벤트 보내기
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param talkNo
	 *            토크 번호
	 * @param listenKey
	 *            listen key
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void writeNotificationEvent(String addr, List<String> cookies, long groupSeq, long talkNo, String listenKey,
			DukeCallback callback) {
		String url = String.format("%s/talk/v2/write", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		Map<String, String> map = new HashMap<String, String>();
		map.put("groupSeq", Long.toString(groupSeq));
		map.put("talkNo", Long.toString(talkNo));
		// listenKey is put as given, even when null.
		map.put("listenKey", listenKey);
		thread.start(map);
	}

	/**
	 * 쓰기 알림 이벤트 보내기 (본문 포함)
	 * 
	 * @param addr
	 *            Duke 서버 주소
	 * @param cookies
	 *            Duke 서버에 요청할 때 필요한 쿠키값
	 * @param groupSeq
	 *            현재 그룹 시퀀스
	 * @param listenKey
	 *            listen key
	 * @param cast
	 *            전송 대상, null이면 보내지 않음
	 * @param content
	 *            메시지
	 * @param contentType
	 *            메시지 타입
	 * @param serviceCode
	 *            게임 serviceCode
	 * @param callback
	 *            네트워크 통신 후 호출될 콜백함수
	 */
	public void writeNotificationEvent(String addr, List<String> cookies, long groupSeq, String listenKey, String cast,
			String content, String contentType, String serviceCode, DukeCallback callback) {
		// This overload targets the v3 write endpoint and sends the message content itself. The
		// other overload targets v2 and sends only a talkNo.
		String url = String.format("%s/talk/v3/write", addr);
		NetworkEnvironment env = new NetworkEnvironment(url, "POST");
		DukeThread thread = new DukeThread(env, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "*/*");
		thread.addCookie("Cookie", cookies);

		Map<String, String> map = new HashMap<String, String>();
		map.put("groupSeq", Long.toString(groupSeq));
		map.put("listenKey", listenKey);
		// cast is the only optional field and is left out when null. listenKey, content,
		// contentType and serviceCode are put even when null.
		if (cast != null) {
		    map.put("cast", cast);
		}
		map.put("content", content);
		map.put("contentType", contentType);
		map.put("serviceCode", serviceCode);
		thread.start(map);
	}

}
