package net.zalvovan.m.billing.pluto.network;

import net.zalvovan.m.billing.pluto.helper.HttpConnector;

/**
 * Where and how one request is sent. Encoding and timeouts start at HttpConnector's defaults.
 */
public class NetworkEnvironment {

	public String url;
	public String method;
	public String encoding = HttpConnector.ENCODING_DEFAULT;
	public int soTimeout = HttpConnector.SO_TIMEOUT_DEFAULT;
	public int connectionTimeout = HttpConnector.CONNECTION_TIMEOUT_DEFAULT;

	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
	}
}
