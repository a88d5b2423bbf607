package net.zalvovan.m.gmc2.network;

/**
 * Answer of a NetworkThread: 0 and the body, or an error code and null.
 */
public interface NetworkCallback {
	void onReceive(int resultCode, String responseData);
}
