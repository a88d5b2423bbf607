package net.zalvovan.m.billing.raven.helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Each execute call creates a new DefaultHttpClient and overwrites request with the request it
 * builds. Only the last request is kept.
 */
public class HttpConnector {
	public static final String METHOD_DEFAULT = "POST";
	public static final String ENCODING_DEFAULT = "UTF-8";
	public static final int SO_TIMEOUT_DEFAULT = 10 * 1000;
	public static final int CONNECTION_TIMEOUT_DEFAULT = 10 * 1000;

	protected String url;
	protected String method;
	protected int soTimeout;
	protected int connectionTimeout;
	protected String encoding;
	protected Map<String, List<String>> headers;

	/**
	 * HttpUriRequest 인스턴스를 멤버 변수로
	 */
	protected HttpUriRequest request = null;

	private String appendQueryToUrl(List<BasicNameValuePair> params) throws MalformedURLException {
		String url = this.url;

		if(params != null) {
			String query = null;
			// Throws MalformedURLException when the URL has no known protocol, before any request
			// is built.
			URL endpoint = new URL(this.url);
			query = endpoint.getQuery();

			if(query != null) {
				url = this.url.concat("&").concat(URLEncodedUtils.format(params, this.encoding));
			} else {
				url = this.url.concat("?").concat(URLEncodedUtils.format(params, this.encoding));
			}
		}

		return url;

	}

	/**
	 * Defaults are POST, UTF-8, and 10 s for both the connect and read timeouts.
	 */
	public HttpConnector(String url) {
		this.url = url;

		this.method = METHOD_DEFAULT;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

		this.headers = new HashMap<String, List<String>>();
	}

	public HttpConnector(String url, String method) {
		this.url = url;

		this.method = method;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();
	}

	public HttpConnector(String url, String method, String encoding) {
		this.url = url;

		this.method = method;
		this.encoding = encoding;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

		this.headers = new HashMap<String, List<String>>();
	}

	/**
	 * Values accumulate per key, so adding the same key twice sends both values as separate
	 * headers.
	 */
	public void addHeader(String key, String value) {
		List<String> list = this.headers.get(key);

		if(list == null) {
			list = new ArrayList<String>();
		}

		list.add(value);
		this.headers.put(key, list);
	}

	/*http transaction*/
	public String execute(Map<String, String> params, ResponseHandler<String> responseHandler) throws IOException {
		// create connector
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// HTTP protocol parameters
		HttpParams connectionParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(connectionParams, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(connectionParams, this.soTimeout);

		// Method names are matched case-sensitively. Any unrecognised name, including "post",
		// falls back to GET with params in the query string.
		if(this.method.equals("POST")){
			request = makeHttpPostRequest(params);
		}else if(this.method.equals("GET")){
			request = makeHttpGetRequest(params);
		} else if(this.method.equals("PUT")) {
			request = new HttpPut(this.url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), this.encoding);
			((HttpPut)request).setEntity(entity);
		} else if(this.method.equals("DELETE")) {
			request = new HttpDeleteWithBody(this.url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), this.encoding);
			((HttpDeleteWithBody)request).setEntity(entity);
		} else if(this.method.equals("HEAD")) {
			// HEAD, OPTIONS and TRACE send neither a body nor a query, so params are dropped.
			request = new HttpHead(this.url);
		} else if(this.method.equals("OPTIONS")) {
			request = new HttpOptions(this.url);
		} else if(this.method.equals("TRACE")) {
			request = new HttpTrace(this.url);
		} else {
			request = makeHttpGetRequest(params);
		}

		// The POST and GET builders already attach headers. Without this condition those requests
		// would carry every header value twice.
		if(!(request instanceof HttpPost) && !(request instanceof HttpGet)) {
			Iterator<String> keyItr = this.headers.keySet().iterator();
			while(keyItr.hasNext()) {
				String key = keyItr.next();
				List<String> values = this.headers.get(key);
				Iterator<String> valueItr = values.iterator();
				while(valueItr.hasNext()) {
					String value = valueItr.next();
					request.addHeader(key, value);
				}
			}
		}

		// The handler reads the response and its result is returned.
		return httpclient.execute(this.request, responseHandler);
	}

	/**
	 * JSON variant. The serialized object is the body for POST, PUT and DELETE, while every other
	 * method sends no params.
	 */
	public String execute(JSONObject params, ResponseHandler<String> responseHandler) throws IOException {
		// create connector
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// HTTP protocol parameters
		HttpParams connectionParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(connectionParams, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(connectionParams, this.soTimeout);

		// Built before the method switch, so params must be non-null even for methods that never
		// send a body.
		StringEntity entity = new StringEntity(params.toString(), this.encoding);

		if(this.method.equals("POST")){
			this.request = new HttpPost(this.url);
			((HttpPost)this.request).setEntity(entity);
		}else if(this.method.equals("GET")){
			this.request = new HttpGet(this.url);
		} else if(this.method.equals("PUT")) {
			this.request = new HttpPut(this.url);
			((HttpPut)this.request).setEntity(entity);
		} else if(this.method.equals("DELETE")) {
			this.request = new HttpDeleteWithBody(this.url);
			((HttpDeleteWithBody)this.request).setEntity(entity);
		} else if(this.method.equals("HEAD")) {
			this.request = new HttpHead(this.url);
		} else if(this.method.equals("OPTIONS")) {
			this.request = new HttpOptions(this.url);
		} else if(this.method.equals("TRACE")) {
			this.request = new HttpTrace(this.url);
		} else {
			this.request = new HttpGet(this.url);
		}

		if(!this.headers.isEmpty()) {
			Iterator<String> keyItr = this.headers.keySet().iterator();
			while(keyItr.hasNext()) {
				String key = keyItr.next();
				List<String> values = this.headers.get(key);
				Iterator<String> valueItr = values.iterator();
				while(valueItr.hasNext()) {
					String value = valueItr.next();
					this.request.addHeader(key, value);
				}
			}
		}

		// setHeader replaces any Content-type added through addHeader, so JSON calls always
		// declare application/json.
		this.request.setHeader("Content-type", "application/json");

		return httpclient.execute(this.request, responseHandler);
	}

	/**
	 * Same request building as the handler variant, but the raw HttpResponse is returned to the
	 * caller.
	 */
	public HttpResponse execute(Map<String, String> params) throws IOException {
		// create connector
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// HTTP protocol parameters
		HttpParams connectionParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(connectionParams, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(connectionParams, this.soTimeout);

		if(this.method.equals("POST")){
			this.request = makeHttpPostRequest(params);
		}else if(this.method.equals("GET")){
			this.request = makeHttpGetRequest(params);
		} else if(this.method.equals("PUT")) {
			this.request = new HttpPut(this.url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), this.encoding);
			((HttpPut)this.request).setEntity(entity);
		} else if(this.method.equals("DELETE")) {
			this.request = new HttpDeleteWithBody(this.url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), this.encoding);
			((HttpDeleteWithBody)this.request).setEntity(entity);
		} else if(this.method.equals("HEAD")) {
			this.request = new HttpHead(this.url);
		} else if(this.method.equals("OPTIONS")) {
			this.request = new HttpOptions(this.url);
		} else if(this.method.equals("TRACE")) {
			this.request = new HttpTrace(this.url);
		} else {
			this.request = makeHttpGetRequest(params);
		}

		if(!(this.request instanceof HttpPost) && !(this.request instanceof HttpGet)) {
			Iterator<String> keyItr = this.headers.keySet().iterator();
			while(keyItr.hasNext()) {
				String key = keyItr.next();
				List<String> values = this.headers.get(key);
				Iterator<String> valueItr = values.iterator();
				while(valueItr.hasNext()) {
					String value = valueItr.next();
					this.request.addHeader(key, value);
				}
			}
		}

		//return HttpResponse
		return httpclient.execute(this.request);
	}

	public HttpResponse execute(JSONObject params) throws IOException {
		// create connector
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// HTTP protocol parameters
		HttpParams connectionParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(connectionParams, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(connectionParams, this.soTimeout);

		StringEntity entity = new StringEntity(params.toString(), this.encoding);

		if(this.method.equals("POST")){
			this.request = new HttpPost(this.url);
			((HttpPost)this.request).setEntity(entity);
		}else if(this.method.equals("GET")){
			this.request = new HttpGet(this.url);
		} else if(this.method.equals("PUT")) {
			this.request = new HttpPut(this.url);
			((HttpPut)this.request).setEntity(entity);
		} else if(this.method.equals("DELETE")) {
			this.request = new HttpDeleteWithBody(this.url);
			((HttpDeleteWithBody)this.request).setEntity(entity);
		} else if(this.method.equals("HEAD")) {
			this.request = new HttpHead(this.url);
		} else if(this.method.equals("OPTIONS")) {
			this.request = new HttpOptions(this.url);
		} else if(this.method.equals("TRACE")) {
			this.request = new HttpTrace(this.url);
		} else {
			this.request = new HttpGet(this.url);
		}

		if(!this.headers.isEmpty()) {
			Iterator<String> keyItr = this.headers.keySet().iterator();
			while(keyItr.hasNext()) {
				String key = keyItr.next();
				List<String> values = this.headers.get(key);
				Iterator<String> valueItr = values.iterator();
				while(valueItr.hasNext()) {
					String value = valueItr.next();
					this.request.addHeader(key, value);
				}
			}
		}

		this.request.setHeader("Content-type", "application/json");

		//return HttpResponse
		return httpclient.execute(this.request);
	}

	public String getEncoding() {
		return this.encoding;
	}

	/**
	 * The key must have been added earlier. Otherwise list is null and size() throws
	 * NullPointerException.
	 */
	public String[] getHeaders(String key) {
		List<String> list = this.headers.get(key);

		String[] values = new String[list.size()];

		return list.toArray(values);
	}

	public String getMethod() {
		return method;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public String getUrl() {
		return url;
	}

	public int getconnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * Converts the map to name-value pairs in map iteration order. A null map yields an empty
	 * list, never null.
	 */
	protected List<BasicNameValuePair> makeEntity(Map<String,String> params){
		List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
		if(params != null){
			Set<String> keySet = params.keySet();
			Iterator<String> keyIter = keySet.iterator();
			while(keyIter.hasNext()){
				String key = keyIter.next();
				entity.add(new BasicNameValuePair(key, params.get(key)));
			}

			return entity;
		}

		return entity;
	}

	@SuppressWarnings({"rawtypes","unchecked"})
	protected HttpGet makeHttpGetRequest(Map<String, String> params) throws MalformedURLException {
		// makeEntity never returns null, so a separator is always appended. With no params, the
		// URL ends in a bare "?" or "&".
		String url = appendQueryToUrl(makeEntity(params));
		HttpGet httpget = new HttpGet(url);

		Iterator<String> keyItr = this.headers.keySet().iterator();
		while(keyItr.hasNext()) {
			String key = keyItr.next();
			List<String> values = this.headers.get(key);
			Iterator<String> valueItr = values.iterator();
			while(valueItr.hasNext()) {
				String value = valueItr.next();
				httpget.addHeader(key, value);
			}
		}

		return httpget;
	}

	@SuppressWarnings({"rawtypes","unchecked"})
	protected HttpPost makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException {
		HttpPost httppost = new HttpPost(this.url);

		Iterator<String> keyItr = this.headers.keySet().iterator();
		while(keyItr.hasNext()) {
			String key = keyItr.next();
			List<String> values = this.headers.get(key);
			Iterator<String> valueItr = values.iterator();
			while(valueItr.hasNext()) {
				String value = valueItr.next();
				httppost.addHeader(key, value);
			}
		}

		// Throws UnsupportedEncodingException when encoding names an unknown charset.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), this.encoding);
		httppost.setEntity(entity);

		return httppost;
	}

	public void removeHeaders(String key) {
		this.headers.remove(key);
	}

	public void setEncoding(String p_encoding){
		this.encoding = p_encoding;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public void setUrl(String p_url){
		this.url = p_url;
	}

	public void setconnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * HttpDelete cannot carry an entity, so this entity-enclosing request is used to send DELETE
	 * with a form or JSON body.
	 */
	class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase
	{
		public final static String METHOD_NAME = "DELETE";

		@Override
		public String getMethod()
		{
			return METHOD_NAME;
		}

		public HttpDeleteWithBody()
		{
			super();
		}

		public HttpDeleteWithBody(URI uri)
		{
			super();
			setURI(uri);
		}

		public HttpDeleteWithBody(String uri)
		{
			super();
			// URI.create throws an unchecked IllegalArgumentException for a malformed URI.
			setURI(URI.create(uri));
		}
	}
}
