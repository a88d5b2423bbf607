package net.zalvovan.m.community.impl.network;

/**
 * Address and connection settings of one request; NetworkConnector copies them. The same settings
 * as the platform's sign requests, HttpConnector's defaults included.
 */
public class NetworkEnvironment extends net.zalvovan.m.platform.sign.network.NetworkEnvironment {
	public NetworkEnvironment(String url, String method) {
		super(url, method);
	}
}
