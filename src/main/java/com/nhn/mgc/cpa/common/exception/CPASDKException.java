/*
 * Exception that carries a CPASDKErrorType and turns it into an ErrorInfo on request.
 */
package com.nhn.mgc.cpa.common.exception;

import com.nhn.mgc.cpa.CPASDKErrorType;
import com.nhn.mgc.cpa.common.error.ErrorInfo;

/**
 * <pre>
 * CPA SDK의 기본 Exception 클래스이다.
 * </pre>
 *
 */
public class CPASDKException extends CPAException {

	private static final long serialVersionUID = 754221671371532120L;
	private CPASDKErrorType cpaSDKErrorType;

	public CPASDKException(CPASDKErrorType cpaSDKErrorType, String message) {
		super(message);
		this.cpaSDKErrorType = cpaSDKErrorType;
	}

	@Override
	public final ErrorInfo getErrorInfo() {
		return ErrorInfo.create(this.cpaSDKErrorType.getCode(),
				this.cpaSDKErrorType.getDescription());
	}
}
