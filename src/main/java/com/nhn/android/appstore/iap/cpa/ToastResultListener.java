/*
 * Result listener for the CPA web view. On success it shows the bundle's cpaResult string as a
 * long toast. On error it shows the message unless the code is CPA cancel. Both paths then finish
 * the view's activity.
 */
package com.nhn.android.appstore.iap.cpa;

import android.os.Bundle;
import android.widget.Toast;

import com.nhn.mgc.cpa.CPAResultTypeCode;
import com.nhn.mgc.cpa.CpaResultListener;
import com.nhn.mgc.cpa.common.error.ErrorInfo;

final class ToastResultListener implements CpaResultListener {

	final CpaWebView webView;

	ToastResultListener(CpaWebView webView) {
		this.webView = webView;
    }


	@Override
	public final void onSuccess(Bundle bundle) {
		Toast.makeText(webView.activity, bundle.getString("cpaResult"), Toast.LENGTH_LONG).show();
		webView.activity.finish();
	}


	@Override
	public final void onError(ErrorInfo errorInfo) {
        if(!errorInfo.getCode().equals(CPAResultTypeCode.CPA_CANCEL.getCode())){
            Toast.makeText(webView.activity, errorInfo.getMessage(), Toast.LENGTH_LONG).show();
        }

        webView.activity.finish();
	}

}
