/*
 * Sends form data by HTTP POST, or a plain GET, and keeps the response body for reading as a
 * string or as parsed XML. Callers set the url, form fields and headers through the add methods
 * and setters, then call sendData or sendDataGet, then read the stored result. The body is held in
 * one field shared by both send methods and both readers.
 */
package net.zalvovan.m.platform.banner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import net.zalvovan.m.common.XMLParser;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParserException;

public class BannerHttpConnector {
	private HttpClient client;
	/**
	 * Milliseconds, applied by sendData to the connect timeout, the socket read timeout and the
	 * wait for a pooled connection; sendDataGet does not use it.
	 */
	private int timeout = 1000;
	private int reconnectCount = 3;
	/**
	 * Body of the last response; null until a send method runs.
	 */
	private String result;
	private String url;
	
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	
	ResponseHandler<String> reshandler;
	
	
	private Map<String, String> entity;
	private Map<String, String> header;
	
	/**
	 * Returns null when the charset is rejected, in which case the request goes out with no body.
	 */
	private HttpEntity makeEntity (Vector<BasicNameValuePair> data) {
		UrlEncodedFormEntity entity;
		try {
			 entity = new UrlEncodedFormEntity(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}
	
	/**
	 * Builds the request from the current maps; HashMap iteration means the order of form fields
	 * and headers is not fixed.
	 */
	private HttpPost makeHttpPost () {
		HttpPost httpPost = new HttpPost(url);
		
		Vector<BasicNameValuePair> data = new Vector<BasicNameValuePair>();
		
		
		
		Iterator<String> it = entity.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			data.add(new BasicNameValuePair(key, entity.get(key)));
		}
		
		
		it = header.keySet().iterator();		
		while (it.hasNext()) {
			String key = it.next();
			httpPost.addHeader(key, header.get(key));
		}
		
		httpPost.setEntity(makeEntity(data));
		return httpPost;
	}
	
	public BannerHttpConnector(){
		url = "";
		reshandler = new BasicResponseHandler();		
		entity = new HashMap<String, String>();
		header = new HashMap<String, String>();
	}	
	
	public BannerHttpConnector(String url) {
		this.url = url;
		reshandler = new BasicResponseHandler();		
		entity = new HashMap<String, String>();
		header = new HashMap<String, String>();
	}	
	
	public void addEntity(String key, String value) {
		entity.put(key, value);
	}
	
	public void addHeader(String key, String value) {
		header.put(key, value);
	}
	
	public XMLParser.Element getXmlElements() throws IOException, XmlPullParserException {
		return new XMLParser().parse(result);
	}
	
	public String getXmlString() {
		return result;
	}
	
	/**
	 * One HttpPost is built before the loop and reused for every attempt. With reconnectCount 3
	 * and an empty body each time, three requests are sent and FAIL is returned; a count of zero
	 * or less sends nothing.
	 */
	public int sendData() {
		HttpPost httpPost = makeHttpPost();
		
		client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		ConnManagerParams.setTimeout(httpParams, timeout);
		result = "";
		
		// Retry only while the response body is empty; an exception ends the attempts
		for(int i=0;i<reconnectCount;i++) {
			try {
				result = client.execute(httpPost, reshandler);
				if (result.length() > 0) {
					return SUCCESS;
				}				
			} catch (Exception e) {
				return FAIL;
			}
		}
		return FAIL;
	}
	
	/**
	 * Makes a single attempt with a default client, ignoring the form fields, headers, timeout and
	 * retry count; if execute throws, result keeps its earlier value.
	 */
	public int sendDataGet() {
		
		try {			
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			
			result = (String) httpClient.execute(httpGet,reshandler);
			if (result.length() > 0) {
				return SUCCESS;
			}
		} catch (Exception e) {

			return FAIL;
		}
		return FAIL;
		
	}
	
	public void setReconnectCount(int reconnectCount) {
		this.reconnectCount = reconnectCount;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
