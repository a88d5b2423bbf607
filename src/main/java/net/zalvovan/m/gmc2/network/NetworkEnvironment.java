package net.zalvovan.m.gmc2.network;

/**
 * Where and how a NetworkConnector sends its request; the same settings as the platform's sign
 * requests. Timeouts are in milliseconds.
 */
public class NetworkEnvironment extends net.zalvovan.m.platform.sign.network.NetworkEnvironment {
	public NetworkEnvironment(String url, String method) {
		super(url, method);
	}
}
