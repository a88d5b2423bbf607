package net.zalvovan.m.billing.pluto.helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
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
import net.zalvovan.m.common.NMHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * HttpClient 간략 버전 Class
 */
public class HttpConnector {

	/**
	 * Default method 값 지정 for POST
	 * 
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String, String)
	 */
	public static final String METHOD_DEFAULT = "POST";

	/**
	 * Default Encoding 값 지정 for UTF-8
	 * 
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 */
	public static final String ENCODING_DEFAULT = "UTF-8";

	/**
	 * Default 소켓 타임아웃 값(10초)
	 * 
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 */
	public static final int SO_TIMEOUT_DEFAULT = 10000;

	/**
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 */
	public static final int CONNECTION_TIMEOUT_DEFAULT = 10000;

	/**
	 * 접속할 URL 주소
	 * 
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 * @see #getUrl()
	 * @see #setUrl(String)
	 */
	protected String url;

	/**
	 * 접속할 URI method
	 * 
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 * @see #getMethod()
	 * @see #setMethod(String)
	 */
	protected String method;

	/**
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 * @see #getEncoding()
	 * @see #setEncoding(String)
	 */
	protected String encoding;

	/**
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 * @see #getSoTimeout()
	 * @see #setSoTimeout(int)
	 */
	protected int soTimeout;

	/**
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 * @see #getconnectionTimeout()
	 * @see #setconnectionTimeout(int)
	 */
	protected int connectionTimeout;

	/**
	 * 접속 URI Header 목록
	 * 
	 * @see #HttpConnector(String)
	 * @see #HttpConnector(String, String)
	 * @see #HttpConnector(String, String, String)
	 */
	protected Map<String, List<String>> headers;

	/**
	 * execute 했을때의, 접속을 저장
	 * 
	 * @see #execute(Map, ResponseHandler)
	 */
	protected HttpUriRequest request = null;

	/**
	 * The constructors differ only in which fields take defaults: POST, UTF-8, and 10000 ms for
	 * both timeouts. Each one starts with an empty header map.
	 */
	public HttpConnector(String url) {
		super();
		this.url = url;

		/*
		 * Default Value
		 */
		this.method = METHOD_DEFAULT;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();
	}

	/**
	 * method must not be null, because every execute compares it with equals before sending.
	 */
	public HttpConnector(String url, String method) {
		super();
		this.url = url;
		this.method = method;

		/*
		 * Default Value
		 */
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();
	}

	public HttpConnector(String url, String method, String encoding) {
		super();
		this.url = url;
		this.method = method;
		this.encoding = encoding;

		/*
		 * Default Value
		 */
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();
	}

	
	/**
	 * GET방식에서, URL에 Query를 추출해서 붙여주는 함수
	 * 
	 * @param parameters NameValuePair Object
	 */
	private String appendQueryToUrl(List<BasicNameValuePair> parameters) {
		String result = url;

		try {
			if (parameters != null) {
				URL basicUrl = new URL(url);

				if (basicUrl.getQuery() != null) {
					result = result.concat("&").concat(URLEncodedUtils.format(parameters, encoding));
				} else {
					result = result.concat("?").concat(URLEncodedUtils.format(parameters, encoding));
				}
			}
		} catch (Throwable t) {
			// A malformed URL leaves as the original checked exception, undeclared and unwrapped.
			throw rethrow(t);
		}

		return result;
	}

	/**
	 * Httpclient 지정 Header추가
	 * 
	 * @param name
	 * @param value
	 */
	public void addHeader(String name, String value) {
		// Values accumulate, so a name added twice is sent as two separate header lines.
		List<String> currentHeaders = headers.get(name);
		if (currentHeaders == null) {
			currentHeaders = new ArrayList<String>();
		}

		currentHeaders.add(value);
		headers.put(name, currentHeaders);
	}

	/**
	 * 응답 데이터만 받는 함수
	 * 
	 * @param parameters
	 * @param responseHandler
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String execute(Map<String, String> parameters, ResponseHandler<String> responseHandler)
			throws ClientProtocolException, IOException {
		// Every call builds a new client with the current timeouts, so setters take effect on the
		// next execute.
		DefaultHttpClient httpClient = new NMHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);

		// Method names are compared case-sensitively. Anything unrecognised, including "post", is
		// sent as a GET with the parameters in the query string.
		if (method.equals("POST")) {
			request = makeHttpPostRequest(parameters);
		} else if (method.equals("GET")) {
			request = makeHttpGetRequest(parameters);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(makeEntity(parameters), encoding);
			((HttpPut) request).setEntity(urlEncodedFormEntity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(makeEntity(parameters), encoding);
			((HttpDeleteWithBody) request).setEntity(urlEncodedFormEntity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = makeHttpGetRequest(parameters);
		}
		
		// The POST and GET builders already copy the headers. Copying them again here would send
		// each one twice.
		if (!(request instanceof HttpPost)
				&& !(request instanceof HttpGet)) {
			for (String name : headers.keySet()) {
				for (String value : headers.get(name)) {
					request.addHeader(name, value);
				}
			}
		}

		return httpClient.execute(request, responseHandler);
	}

	public String execute(JSONObject body, ResponseHandler<String> responseHandler)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new NMHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		// JSON bodies are encoded with the encoding field.
		StringEntity entity = new StringEntity(body.toString(), encoding);

		if (method.equals("POST")) {
			request = new HttpPost(url);
			((HttpPost) request).setEntity(entity);
		} else if (method.equals("GET")) {
			// GET, HEAD, OPTIONS, TRACE and unknown methods send no body, so the JSON is dropped.
			request = new HttpGet(url);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			((HttpPut) request).setEntity(entity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody) request).setEntity(entity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = new HttpGet(url);
		}
		
		for (String name : headers.keySet()) {
			for (String value : headers.get(name)) {
				request.addHeader(name, value);
			}
		}
		// setHeader replaces any Content-type added through addHeader, so JSON bodies always go
		// out as application/json.
		request.setHeader("Content-type", "application/json");

		return httpClient.execute(request, responseHandler);
	}

	/**
	 * 일반적인 execute로, HttpResponse를 그대로 반환
	 * 
	 * @param parameters
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public HttpResponse execute(Map<String, String> parameters) throws ClientProtocolException, IOException {
		// Builds the request the same way as the handler variant but returns the raw response. The
		// caller owns its entity.
		DefaultHttpClient httpClient = new NMHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);

		if (method.equals("POST")) {
			request = makeHttpPostRequest(parameters);
		} else if (method.equals("GET")) {
			request = makeHttpGetRequest(parameters);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(makeEntity(parameters), encoding);
			((HttpPut) request).setEntity(urlEncodedFormEntity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(makeEntity(parameters), encoding);
			((HttpDeleteWithBody) request).setEntity(urlEncodedFormEntity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = makeHttpGetRequest(parameters);
		}

		if (!(request instanceof HttpPost)
				&& !(request instanceof HttpGet)) {
			for (String name : headers.keySet()) {
				for (String value : headers.get(name)) {
					request.addHeader(name, value);
				}
			}
		}

		return httpClient.execute(request);
	}

	public HttpResponse execute(JSONObject body) throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new NMHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		StringEntity entity = new StringEntity(body.toString(), encoding);

		if (method.equals("POST")) {
			request = new HttpPost(url);
			((HttpPost) request).setEntity(entity);
		} else if (method.equals("GET")) {
			request = new HttpGet(url);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			((HttpPut) request).setEntity(entity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			((HttpDeleteWithBody) request).setEntity(entity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = new HttpGet(url);
		}
		
		for (String name : headers.keySet()) {
			for (String value : headers.get(name)) {
				request.addHeader(name, value);
			}
		}
		request.setHeader("Content-type", "application/json");

		return httpClient.execute(request);
	}

	/*
	 * getter & setter
	 */
	/**
	 * @see #encoding
	 * @return encoding 값
	 */
	public String getEncoding() {
		return this.encoding;
	}

	/**
	 * HttpClient 에 등록되어있는 Header 값을 반환
	 * 
	 * @param name
	 *            Header Name
	 * @return Array형식의 Header Value
	 */
	public String[] getHeaders(String name) {
		// Throws NullPointerException for a name that was never added or has been removed.
		List<String> currentHeaders = headers.get(name);
		return currentHeaders.toArray(new String[currentHeaders.size()]);
	}

	/**
	 * HttpClient 에 등록되어있는 method 값을 반환
	 * 
	 * @see #method
	 * @return Http method
	 */
	public String getMethod() {
		return this.method;
	}

	/**
	 * @see #soTimeout
	 */
	public int getSoTimeout() {
		return this.soTimeout;
	}

	/**
	 * @see #url
	 */
	public String getUrl() {
		return this.url;
	}

	public int getconnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * form 데이터들에 대한 query생성 함수, content-type이 urlencoded 방식이기에, NameValuePair를
	 * 이용하여, form데이터 처리를 위함.
	 * 
	 * @param parameters
	 */
	protected List<BasicNameValuePair> makeEntity(Map<String, String> parameters) {
		// Pairs follow the map's iteration order, so a HashMap gives no fixed parameter order.
		List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
		if (parameters != null) {
			Set<String> keys = parameters.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				query.add(new BasicNameValuePair(key, parameters.get(key)));
			}
		}
		return query;
	}

	/**
	 * HttpClientd에 지정해놓은 method 값이, GET일시, 이를 생성해주는 함수
	 * 
	 * @param parameters
	 */
	protected HttpGet makeHttpGetRequest(Map<String, String> parameters) {
		List<BasicNameValuePair> query = makeEntity(parameters);
		String appendUrl = appendQueryToUrl(query);
		HttpGet httpGet = new HttpGet(appendUrl);
		for (String name : headers.keySet()) {
			for (String value : headers.get(name)) {
		    	httpGet.addHeader(name, value);
			}
		}
		return httpGet;
	}

	/**
	 * HttpClientd에 지정해놓은 method 값이, POST일시, 이를 생성해주는 함수
	 * 
	 * @param parameters
	 */
	protected HttpPost makeHttpPostRequest(Map<String, String> parameters) throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(url);
		for (String name : headers.keySet()) {
			for (String value : headers.get(name)) {
				httpPost.addHeader(name, value);
			}
		}
		List<BasicNameValuePair> query = makeEntity(parameters);
		// The form body uses the encoding field. An unknown charset name throws
		// UnsupportedEncodingException here.
		UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(query, encoding);
		httpPost.setEntity(urlEncodedFormEntity);
		return httpPost;
	}

	/**
	 * Header 제거 구문
	 * 
	 * @param name
	 *            제거할 Header의 Name
	 */
	public void removeHeaders(String name) {
		headers.remove(name);
	}

	/*
	 * getter & setter
	 */
	/**
	 * @see #encoding
	 * @param encoding
	 *            encoding 값
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @see #method
	 * @param method
	 *            Http method
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @see #soTimeout
	 * @param soTimeout
	 */
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/**
	 * @see #url
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setconnectionTimeout(int timeout) {
		this.connectionTimeout = timeout;
	}

	/**
	 * Entity를 가질 수 있는 DELETE 요청.
	 * {@code HttpDelete} 는 HttpEntityEnclosingRequestBase를 상속받지 않기에
	 * setEntity를 사용할 수 없음. PUT, POST의 경우 HttpEntityEnclosingRequestBase를
	 * 상속받아 Entity를 지정할 수 있음.
	 */
	class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		public final static String METHOD_NAME = "DELETE";

		public HttpDeleteWithBody() {
			super();
		}

		public HttpDeleteWithBody(final URI uri) {
			super();
			setURI(uri);
		}

		/**
		 * @throws IllegalArgumentException
		 *             if the uri is invalid.
		 */
		public HttpDeleteWithBody(final String uri) {
			super();
			setURI(URI.create(uri));
		}

		@Override
		public String getMethod() {
			return METHOD_NAME;
		}
	}

	// checked 예외를 선언 없이 그대로 다시 던짐
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// Erasure makes this cast unchecked, so any Throwable passes through unchanged and callers
		// need no throws clause. The return type exists only so callers can write "throw
		// rethrow(t)".
		throw (T) t;
	}
}
