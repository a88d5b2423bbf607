package net.zalvovan.m.gmc2.network;

/**
 * Where and how a NetworkConnector sends its request. Timeouts are in milliseconds.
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
