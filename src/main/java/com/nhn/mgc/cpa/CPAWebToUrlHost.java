package com.nhn.mgc.cpa;

/**
 * CPA에서 사용하는 Host 정보 담는 클래스
 *
 */
public enum CPAWebToUrlHost {
	/**
	 * The first three are paths that are matched as URL suffixes. The last two are complete URLs.
	 */
	CPA_LOGIN("/cpa/CPARequestForLogin.nhn", "CPARequestForLogin", "CPA 최초로그인 보상"),
	CPA_GOAL("/cpa/CPARequestForGoal.nhn", "CPARequestForGoal", "CPA 목표달성 webView"),
	CPA_GIVE_GOAL("/cpa/giveCPARequestForGoal.nhn", "giveCPARequestForGoal", "CPA 목표달성 보상"),
	PROFILE_SAVE_FINISH("mgcweb2app://getProfile?action=setProfile", "setProfileForm", "프로필 설정 저장하기"),
	LOGOUT("https://nid.naver.com/nidlogin.logout", "nidlogin", "마일리지에서 사용하는 nid 로그아웃");

	/**
	 * URL 정보
	 */
	String url;
	
	/**
	 * url 경로 정보
	 */
	String host;
	
	/**
	 * 설명
	 */
	String desc;

	CPAWebToUrlHost(String url, String host, String desc) {
		this.url = url;
		this.host = host;
		this.desc = desc;
	}

	/**
	 * host 값으로 열거형 얻기.
	 */
	public static CPAWebToUrlHost fromHost(String code) {
		for (CPAWebToUrlHost data : values()) {
			if (data.host.equals(code)) {
				return data;
			}
		}

		// Returns null when no constant has that host, so callers must check.
		return null;
	}

	/**
	 * url 로 열거형 얻기.
	 */
	public static CPAWebToUrlHost fromUrl(String code) {
		// 로그아웃 url 은 열거형으로 변환하지 않는다
		if (code.startsWith(LOGOUT.url)) {
			// Logout is matched by prefix, so a logout URL with a query still resolves to null.
			return null;
		}
		
		// The profile URL includes its query, so it is compared exactly before the suffix loop
		// runs.
		if (code.equals(PROFILE_SAVE_FINISH.url)) {
			return PROFILE_SAVE_FINISH;
		}
		
		// 나머지 url 
		for (CPAWebToUrlHost data : values()) {
			if (code.endsWith(data.url)) {
				return data;
			}
		}

		return null;
	}
	
	public final String getUrl() {
		return url;
	}
	
}
