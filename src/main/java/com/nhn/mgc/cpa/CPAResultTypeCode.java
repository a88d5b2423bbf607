package com.nhn.mgc.cpa;

/**
 * Result codes are strings and are matched exactly, so "00" does not match SUCCESS.
 */
public enum CPAResultTypeCode {
	/**
	 * 성공
	 */
	SUCCESS("0", "성공"),
	
	/**
	 * CPA 프로모션 정보를 찾을 수 없습니다.
	 */
	CPA_NOT_FOUND("100","CPA 프로모션 정보를 찾을 수 없습니다"),
	
	/**
	 * 이벤트 종료
	 */
	INVALID_CPA("101","이벤트가 종료되었습니다"),
	
	/**
	 * APP 조회 오류
	 */
	APP_NOT_FOUND("103","앱을 찾을 수 없습니다"),

	/**
	 * 내부 오류
	 */
	INTERNAL_ERROR("104", "내부 처리 중 오류 발생"),
	
	/**
	 * 파라미터 불량
	 */
	INVALID_PARAMETER("105", "파라미터가 유효하지 않습니다"),
	
	/**
	 * 이미 혜택을 받은 경우
	 */
	ALREADY_GIVE("106", "이미 혜택을 받으셨습니다"),
	
	/**
	 * 프로모션을 진행하는 스토어가 아닌 경우
	 */
	STORE_NOT_SUPPORT("107","프로모션을 진행하는 스토어가 아닙니다"),	

	/**
	 * 임의 혜택 중지
	 */
	CPA_CANCEL("997", "목표달성 지급 다음에 받기"),	
	
	/**
	 * 마일리지 지급시 오류
	 */
	MILEAGE_ERROR("998", "마일리지 지급시 오류가 발생했습니다"),
	
	/**
	 * 알 수 없는 오류
	 */
	UNKNOWN_ERROR("999", "알 수 없는 오류가 발생했습니다"),
	
	/**
	 * API 응답 status code 오류
	 */
	API_STATUS_ERROR("1001","#API_REQUEST_ERROR# API 요청후 받은 응답 status code가 200이 아닙니다.");
	
	private CPAResultTypeCode(String code, String description) {
		this.code = code;
		this.description = description;
	}

	private String code;

	private String description;

	/**
	 * 코드값 얻기
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * 설명값 얻기
	 */
	public final String getDescription() {
		return description;
	}
	

	/**
	 * 코드값으로 열거형 얻기.
	 */
	public static CPAResultTypeCode fromCode(String code) {
		for (CPAResultTypeCode resultTypeCode : values()) {
			// A null argument matches nothing and so ends at UNKNOWN_ERROR.
			if (resultTypeCode.code.equals(code)) {
				return resultTypeCode;
			}
		}

		// Any code that is not listed, including null, maps here instead of returning null.
		return UNKNOWN_ERROR;
	}
}
