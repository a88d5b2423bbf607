/*
 * Lifecycle, credential and network-reply hooks that each payment handler implements.
 */
package com.sdk.payment.handler;

public interface PaymentListener {
	void onResume();
	void onPause();
	void onStart();
	void setCredentials(String username, String password);
	boolean handleResponse(com.android.network.b response);
}
