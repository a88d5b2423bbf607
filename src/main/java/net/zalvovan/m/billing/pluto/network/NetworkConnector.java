/*
 * Extends HttpConnector with a path that sends a string body. execute(String) builds a fresh
 * client with this connector's timeouts and turns the stored headers and the body into an HttpPost
 * through makeHttpPostRequest. It returns the response body.
 */
package net.zalvovan.m.billing.pluto.network;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.m.billing.pluto.helper.HttpConnector;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import net.zalvovan.m.common.NMHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConnector extends HttpConnector {
	
	/**
	 * Holds the most recently built request; each POST execute replaces it.
	 */
	protected HttpUriRequest request = null;
	
	public NetworkConnector(String url) {
		super(url);
	}

	public NetworkConnector(String url, String method) {
		super(url, method);
	}
	
	public NetworkConnector(String url, String method, String encoding) {
		super(url, method, encoding);
	}
	
	/**
	 * Takes url, method and encoding from the environment and applies its socket and connection
	 * timeouts, which execute copies into each new client.
	 */
	public NetworkConnector(NetworkEnvironment env) {
		super(env.url, env.method, env.encoding);
		
		setSoTimeout(env.soTimeout);
		setconnectionTimeout(env.connectionTimeout);
	}
	
	public String execute(String json) throws IOException {
		DefaultHttpClient client = new NMHttpClient();
		
		HttpParams clientParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(clientParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(clientParams, soTimeout);
		
		String response = null;
		
		// Only POST sends anything; any other method returns null without a network call.
		// BasicResponseHandler returns the body for 2xx replies and throws HttpResponseException
		// for statuses of 300 and above.
		if(method.equals("POST")) {
			request = makeHttpPostRequest(json);

			ResponseHandler<String> handler = new BasicResponseHandler();
			
			response = client.execute(request, handler);
		}
		
		return response;
	}
	
	protected HttpPost makeHttpPostRequest(String json) throws UnsupportedEncodingException {
		HttpPost httpRequest = new HttpPost(url);
		
		// Each value of each header key becomes its own header line, so a key holding two values
		// puts two headers on the request.
		Iterator<String> key = headers.keySet().iterator();
		while(key.hasNext()) {
			String k = key.next();
			List<String> v = headers.get(k);
			
			Iterator<String> kv = v.iterator();
			while(kv.hasNext()) {
				String _v = kv.next();
				httpRequest.addHeader(k, _v);
			}
		}
		// JSON bodies are encoded with the encoding field.
		httpRequest.setEntity(new StringEntity(json, encoding));
		return httpRequest;
	}
}
