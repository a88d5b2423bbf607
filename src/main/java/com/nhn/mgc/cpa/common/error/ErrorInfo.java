package com.nhn.mgc.cpa.common.error;

/**
 * <pre>
 * Error 정보 모델 클래스
 * CPA SDK 에서 발생한 에러 정보를 아래 2가지 항목으로 정의하여 제공한다.
 *   - CODE : 에러구분자
 *   - MESSAGE : 에러내용 설명
 * 
 * </pre>
 */
public final class ErrorInfo {
	// --------------------------------------------------------------------------------------------
	// field
	// --------------------------------------------------------------------------------------------
	private String code;
	private String message;

	// --------------------------------------------------------------------------------------------
	// method
	// --------------------------------------------------------------------------------------------
	private ErrorInfo(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public static ErrorInfo create(String code, String message) {
		return new ErrorInfo(code, message);
	}

	public final String getCode() {
		return this.code;
	}

	public final String getMessage() {
		return this.message;
	}
}
