package net.zalvovan.m.platform.sign.network;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Thin subclass of HttpConnector. Only the NetworkEnvironment constructor also applies socket and
 * connection timeouts; the other constructors leave the superclass settings untouched.
 */
public class NetworkConnector extends HttpConnector {

	/**
	 * The {@link HttpUriRequest} of Http
	 */
	protected HttpUriRequest request = null;

	/**
	 * Create an instance of {@link NetworkConnector} class.
	 *
	 * @param url
	 *            A web address of server.
	 */
	public NetworkConnector(String url) {
		super(url);
	}

	/**
	 * Create an instance of {@link NetworkConnector} class.
	 *
	 * @param url
	 *            A web address of server
	 * @param method
	 *            The HTTP method of the request
	 */
	public NetworkConnector(String url, String method) {
		super(url, method);
	}

	/**
	 * Create an instance of {@link NetworkConnector} class.
	 *
	 * @param url
	 *            A web address of server.
	 * @param method
	 *            The HTTP method of the request
	 * @param httpParamEncoding
	 *            A value of encoding
	 */
	public NetworkConnector(String url, String method, String httpParamEncoding) {
		super(url, method, httpParamEncoding);
	}

	/**
	 * Create an instance of {@link NetworkConnector} class
	 *
	 * @param networkEnv
	 *            The environment of connection
	 */
	public NetworkConnector(NetworkEnvironment networkEnv) {
		// networkEnv must not be null. Its url, method and encoding go to the superclass before
		// its timeouts are applied.
		super(networkEnv.url, networkEnv.method, networkEnv.encoding);
		// setting timeout of socket
		setSoTimeout(networkEnv.soTimeout);
		// setting timeout of connection
		setconnectionTimeout(networkEnv.connectionTimeout);
	}
}
