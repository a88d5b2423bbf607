package net.zalvovan.m.common;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client every platform request goes through. Timeouts are set per request by
 * HttpConnector on the client's params. Its schemes are set up here: plain sockets for http and
 * the platform's default TLS sockets, checked against the host name, for https. Android's own
 * legacy org.apache.http.conn.ssl classes stand beside the client library, so the https scheme
 * does not use them.
 */
@SuppressWarnings("deprecation")
public class NMHttpClient extends DefaultHttpClient {
	public NMHttpClient() {
		super();
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new TlsSocketFactory()));
		return new BasicClientConnectionManager(registry);
	}

	static class TlsSocketFactory implements SchemeLayeredSocketFactory {
		private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpParams params) throws IOException {
			Socket plain = socket != null ? socket : new Socket();
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			return createLayeredSocket(plain, remoteAddress.getHostName(), remoteAddress.getPort(), params);
		}

		@Override
		public boolean isSecure(Socket socket) {
			return socket instanceof SSLSocket;
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			ssl.startHandshake();
			return ssl;
		}
	}
}
