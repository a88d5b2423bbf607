package com.nhn.mgc.cpa.common.exception;

import com.nhn.mgc.cpa.common.error.ErrorInfo;

/**
 * <pre>
 * CPA SDK Exception이 extends하는 최상위 Exception 클래스 이다.
 * </pre>
 * 
 */
public abstract class CPAException extends Exception {

	private static final long serialVersionUID = 8424339883945232723L;

	public CPAException(String message) {
		super(message);
	}

	/**
	 * 오류정보를 획득한다.
	 */
	public abstract ErrorInfo getErrorInfo();

}
