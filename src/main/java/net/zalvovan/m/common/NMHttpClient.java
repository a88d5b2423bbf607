package net.zalvovan.m.common;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client every platform request goes through. Timeouts are set per request by
 * HttpConnector on the client's params.
 */
@SuppressWarnings("deprecation")
public class NMHttpClient extends DefaultHttpClient {
	public NMHttpClient() {
		super();
	}
}
