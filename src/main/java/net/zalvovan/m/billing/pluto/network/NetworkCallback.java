package net.zalvovan.m.billing.pluto.network;

/**
 * Receives the result code (0, or 4113 on failure) and the response body of one request.
 */
public interface NetworkCallback {

	void onReceive(int responseCode, String result);
}
