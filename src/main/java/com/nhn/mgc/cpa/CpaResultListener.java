package com.nhn.mgc.cpa;

import android.os.Bundle;

import com.nhn.mgc.cpa.common.error.ErrorInfo;

public interface CpaResultListener {
	/**
	 * 성공 했을 경우에 호출된다.
	 */
	public void onSuccess(Bundle data);
	
	/**
	 * 실패 했을 경우에 호출된다.
	 */
	public void onError(ErrorInfo errorInfo);

}
