package net.zalvovan.m.community.impl.network;

/**
 * Address and connection settings of one request; NetworkConnector copies them. The defaults are
 * HttpConnector's.
 */
public class NetworkEnvironment {
	public String url;
	public String method;
	public String encoding = "UTF-8";
	public int soTimeout = 10000;
	public int connectionTimeout = 10000;

	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
	}
}
