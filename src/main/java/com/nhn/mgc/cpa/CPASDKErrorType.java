/*
 * Error codes and messages for failures raised inside the SDK itself, kept separate from the
 * server's result codes.
 */
package com.nhn.mgc.cpa;

public enum CPASDKErrorType {

	/**
	 * 파라미터 불량
	 */
	INVALID_PARAMETERS("9103", "파라미터 정보가 잘못되었습니다."),

	/**
	 * CPA SDK 에 오류 발생
	 */
	SDK_PROCESSING_ERROR("9104", "SDK내 처리중 오류가 발생하였습니다.");

	CPASDKErrorType(String code, String desc) {
		this.code = code;
		this.desc = desc;
		
	}

	String code;
	String desc;

	public final String getCode() {
		return code;
	}

	public final String getDescription() {
		return desc;
	}
}
