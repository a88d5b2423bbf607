/*
 * Builds and sends HTTP requests with the Apache client for one stored URL, method, encoding and
 * header set, and times each call to produce latency log entries. The blocking execute overloads
 * build the request, run it and return the handler's string or the raw response. The callback
 * overloads build it on the session thread pool and report an error code and body to an
 * HttpCallback, optionally on the UI thread. Each path stores the built request in the request
 * field before sending. Measured calls go through startHttpRequest and endHttpRequest, which send
 * an entry through NMLog at once or append it to a JSON array in SharedPreferences that the next
 * send flushes.
 */
package net.zalvovan.m.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.Session;
import net.zalvovan.m.log.NMLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds one target and one header set and can be reused for several calls. Each call
 * rebuilds the request from the fields as they are at that moment, so setters take effect on the
 * next execute.
 */
@SuppressLint("SimpleDateFormat")
public class HttpConnector {
	/**
	 * Defaults applied by the one-argument constructor. The method string is compared with exact,
	 * case-sensitive equals in newRequest and in the execute overloads, so a lowercase "post"
	 * matches no branch and is built as a GET.
	 */
	public static final String METHOD_DEFAULT = "POST";
	public static final String ENCODING_DEFAULT = HTTP.UTF_8;
	/**
	 * Default values for the soTimeout and connectionTimeout fields, 10000 each, which are exposed
	 * through their getters and setters.
	 */
	public static final int SO_TIMEOUT_DEFAULT = 10000;
	public static final int CONNECTION_TIMEOUT_DEFAULT = 10000;

	/**
	 * Preferences file and key under which pending latency entries are kept as one JSON array
	 * string. getLatencyLog reads it, setLatencyLogGeoLocation rewrites it, and the two send
	 * methods remove it after flushing.
	 */
	private static final String GAME_LOG = "gameLog";
	private static final String PREF_GAME_LOG = "PREF_GAME_LOG";

	protected String method;
	protected String url;
	protected String encoding;
	protected int soTimeout;
	protected int connectionTimeout;
	/**
	 * Maps a header name to every value added under it, so one name can carry several values. Each
	 * value becomes a separate addHeader call on the built request, in the map's iteration order.
	 */
	protected Map<String, List<String>> headers;
	/**
	 * Last request built by an execute overload or by newRequest. The private execute(Context,
	 * HttpCallback) and executeCatchGeoLocation(Context, HttpCallback) send whatever this holds,
	 * so it must be assigned just before they run.
	 */
	protected HttpUriRequest request = null;

	/**
	 * Uses POST, UTF-8 and the default timeouts. It seeds the headers with countryCode (only when
	 * the session has one), the default locale string such as en_US, and platform=android.
	 */
	public HttpConnector(String url) {
		this.url = url;
		this.method = METHOD_DEFAULT;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();

		// The country code is read once, at construction, so one the session learns later reaches
		// only connectors created afterwards.
		String countryCode = Session.getCountryCode();
		if (countryCode != null) {
			addHeader("countryCode", countryCode);
		}

		addHeader("locale", Locale.getDefault().toString());
		addHeader("platform", "android");
	}

	/**
	 * Same setup as the one-argument constructor, but with a method chosen by the caller. The
	 * method is not checked here; a value that matches no branch is built as a GET when the
	 * request is made.
	 */
	public HttpConnector(String url, String method) {
		this.url = url;
		this.method = method;
		this.encoding = ENCODING_DEFAULT;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();

		String countryCode = Session.getCountryCode();
		if (countryCode != null) {
			addHeader("countryCode", countryCode);
		}

		addHeader("locale", Locale.getDefault().toString());
		addHeader("platform", "android");
	}

	/**
	 * Also takes the charset name used for URL-encoded queries, for form and string bodies on the
	 * callback paths, and for decoding their responses. The JSONObject blocking overloads ignore
	 * it and always encode in utf-8.
	 */
	public HttpConnector(String url, String method, String encoding) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = SO_TIMEOUT_DEFAULT;
		this.connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;
		this.headers = new HashMap<String, List<String>>();

		String countryCode = Session.getCountryCode();
		if (countryCode != null) {
			addHeader("countryCode", countryCode);
		}

		addHeader("locale", Locale.getDefault().toString());
		addHeader("platform", "android");
	}

	private String appendQueryToUrl(List<BasicNameValuePair> queries) throws MalformedURLException {
		String requestUrl = url;
		if (queries != null) {
			URL url = new URL(this.url);

			if (url.getQuery() != null) {
				requestUrl = this.url.concat("&").concat(URLEncodedUtils.format(queries, encoding));
			} else {
				requestUrl = this.url.concat("?").concat(URLEncodedUtils.format(queries, encoding));
			}
		}
		return requestUrl;
	}

	/**
	 * Map form of the method above. A null map returns the URL as is; otherwise the entries become
	 * pairs in the map's key order and are appended in the same way. Values are form-encoded in
	 * the connector's encoding, so a space becomes +.
	 */
	private String appendQueryToUrl(Map<String, String> params) throws MalformedURLException {
		String requestUrl = url;
		if (params != null) {
			URL url = new URL(this.url);

			List<BasicNameValuePair> queries = mapToPairList(params);
			if (url.getQuery() != null) {
				requestUrl = this.url.concat("&").concat(URLEncodedUtils.format(queries, encoding));
			} else {
				requestUrl = this.url.concat("?").concat(URLEncodedUtils.format(queries, encoding));
			}
		}
		return requestUrl;
	}

	/**
	 * Latency handling for executeCatchGeoLocation. It works like endHttpRequest, but uses the
	 * country code taken from the response and samples entries that did not time out by
	 * logPercent. A null context falls back to the application context. A zero startTime, which
	 * startHttpRequest returns when no context was available, stops all logging.
	 */
	private void endHttpRequestCatchGeoLocation(Context context, long startTime, long stopTime, String countryCode, int logPercent, boolean timedOut) {
		if (context == null) {
			context = Session.getApplicationContext();
		}

		if (context == null || 0 == startTime) {
			return;
		}

		// Timeouts are always stored, with detail id 2 and no latency. The stored entry uses the
		// session's country code, not the one parsed from the response.
		if (timedOut) {
			setLatencyLog(context, null, 2, false);
		} else {
			// The nanoTime difference divided by one million gives whole milliseconds, truncated;
			// for example, 1,234,567,890 ns becomes 1234 ms.
			long latency = (long)((stopTime - startTime) / 1e6);
			if (logPercent >= 100) {
				// From session status 2 on the log is sent at once, before that it is stored
				if (2 <= Session.getSessionStatus()) {
					sendLatencyLogGeoLocation(context, latency, countryCode);
				} else {
					setLatencyLogGeoLocation(context, latency, countryCode, 1, false);
				}
			} else if (logPercent < 100 && logPercent >= 0) {
				// Values from 0 to 99 are sampled. Math.random()*100 truncated gives a draw from 0
				// to 99, and the entry is kept when the draw is at most logPercent, so 30 keeps
				// draws 0 through 30. A negative logPercent matches neither branch and logs
				// nothing.
				int randInt = (int)(Math.random() * 100);
				if (randInt <= logPercent) {
					if (2 <= Session.getSessionStatus()) {
						sendLatencyLogGeoLocation(context, latency, countryCode);
					} else {
						setLatencyLogGeoLocation(context, latency, countryCode, 1, false);
					}
				}
			}
		}
	}

	/**
	 * Sends the request field synchronously on the calling thread and reports exactly one outcome
	 * to the callback. Each call uses a new client with both timeouts set from
	 * Session.getHttpTimeout(), times the client.execute call, then reads the body as text in the
	 * connector's encoding. Every failure branch returns right after its callback. The timeout
	 * branches also store a timed-out latency entry; unknown-host and other I/O errors record
	 * nothing.
	 */
	private void execute(Context context, HttpCallback callback) {
		DefaultHttpClient client = null;
		HttpResponse response = null;
		HttpEntity entity = null;
		String data = null;
		long startTime = 0;
		long stopTime = 0;
		try {
			client = new NMHttpClient();

			HttpParams params = client.getParams();
			int timeout = Session.getHttpTimeout();
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);

			startTime = startHttpRequest(context);
			response = client.execute(request);
			stopTime = System.nanoTime();
			// Latency is logged as soon as client.execute returns, before the body is read.
			endHttpRequest(context, startTime, stopTime, false);

			entity = response.getEntity();
			// A response without an entity yields null data. The body must be read here because
			// the finally block shuts the connection manager down before the status is checked.
			data = entity != null ? EntityUtils.toString(entity, encoding) : null;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			callback.onReceive(65539, null);
			return;
		} catch (ConnectTimeoutException e) {
			endHttpRequest(context, startTime, System.nanoTime(), true);
			e.printStackTrace();
			callback.onReceive(69633, null);
			return;
		} catch (SocketTimeoutException e) {
			endHttpRequest(context, startTime, System.nanoTime(), true);
			e.printStackTrace();
			callback.onReceive(69633, null);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			callback.onReceive(65539, null);
			return;
		} finally {
			// Runs on every path, including after the early returns, so each per-call client
			// releases its connections.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		int statusCode = response.getStatusLine().getStatusCode();
		// Only 2xx codes count as success and are reported as 0. Any other status, such as 404, is
		// passed through as the error code together with the body.
		if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
			callback.onReceive(statusCode, data);
			return;
		}

		callback.onReceive(0, data);
	}

	/**
	 * Same flow as execute(Context, HttpCallback), but the body is read before timing is logged so
	 * it can supply the country code and the sampling percent. The latency still covers only the
	 * client.execute call. Because the logging runs inside the try, an IOException while reading
	 * the body skips the latency entry.
	 */
	final void executeCatchGeoLocation(Context context, HttpCallback callback) {
		DefaultHttpClient client = null;
		HttpResponse response = null;
		HttpEntity entity = null;
		String data = null;
		long startTime = 0;
		long stopTime = 0;
		String geoLocation = null;
		// 100 keeps every entry. It stays 100 when the body has no latency_send_log_percent field.
		int logPercent = 100;
		try {
			client = new NMHttpClient();

			HttpParams params = client.getParams();
			int timeout = Session.getHttpTimeout();
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);

			startTime = startHttpRequest(context);
			response = client.execute(request);
			stopTime = System.nanoTime();
			entity = response.getEntity();
			data = entity != null ? EntityUtils.toString(entity, encoding) : null;
			geoLocation = getGeoLocation(data);
			logPercent = getLatencyLogPercent(data);
			endHttpRequestCatchGeoLocation(context, startTime, stopTime, geoLocation, logPercent, false);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			callback.onReceive(65539, null);
			return;
		} catch (ConnectTimeoutException e) {
			endHttpRequest(context, startTime, System.nanoTime(), true);
			e.printStackTrace();
			callback.onReceive(69633, null);
			return;
		} catch (SocketTimeoutException e) {
			endHttpRequest(context, startTime, System.nanoTime(), true);
			e.printStackTrace();
			callback.onReceive(69633, null);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			callback.onReceive(65539, null);
			return;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
			callback.onReceive(statusCode, data);
			return;
		}

		callback.onReceive(0, data);
	}

	/**
	 * Returns the versionName of the application's package, or null when context is null or the
	 * package lookup fails.
	 */
	public static String getAppVersion(Context context) {

		String appVersion = null;
		if (context != null) {
			try {
				appVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return appVersion;
	}

	private String getDomain() {
		int skip = 3;
		String domain = null;
		int index = url.indexOf("://");
		if (-1 == index) {
			domain = null;
		} else {
			domain = url.substring(index + skip);
			index = domain.indexOf("/");
			if (-1 == index) {
				index = domain.indexOf("?");
				if (-1 != index) {
					domain = domain.substring(0, index);
				}
			} else {
				domain = domain.substring(0, index);
			}
		}
		return domain;
	}

	/**
	 * Prefers the session's country code; only when that is null or empty is the response parsed
	 * for geoLocation. The contains test skips parsing for bodies that cannot hold the key. A body
	 * that fails to parse leaves the session value in place, and a missing key gives an empty
	 * string.
	 */
	private String getGeoLocation(String data) {
		String countryCode = Session.getCountryCode();
		if (TextUtils.isEmpty(countryCode)) {
			if (!TextUtils.isEmpty(data) && data.contains("geoLocation")) {
				try {
					JSONObject json = new JSONObject(data);
					countryCode = json.optString("geoLocation", "");
				} catch (JSONException e) {}
			}
		}
		return countryCode;
	}

	/**
	 * Reads the array of pending entries. Returns null when nothing is stored or when the stored
	 * string is not a JSON array.
	 */
	private JSONArray getLatencyLog(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_GAME_LOG,
				Context.MODE_PRIVATE);
		String log = pref.getString(GAME_LOG, null);

		JSONArray gameLogs = null;
		if (log != null) {
			try {
				gameLogs = new JSONArray(log);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gameLogs;
	}

	/**
	 * Reads latency_send_log_percent from a JSON object body. Defaults to 100 when the body is
	 * empty, is not an object, or lacks the field. The int cast after optLong keeps only the whole
	 * part of the value.
	 */
	private int getLatencyLogPercent(String data) {
		int logPercent = 100;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				logPercent = (int) json.optLong("latency_send_log_percent", 100);
			} catch (JSONException e) {}
		}
		return logPercent;
	}

	/**
	 * Returns WIFI when the Wi-Fi NetworkInfo is connected or connecting. Returns WWAN for every
	 * other state, and also when the device reports no Wi-Fi network info.
	 */
	private String getNetwork(Context context) {
		String network = null;
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null) {
			network = "WWAN";
		} else {
			NetworkInfo.State state = wifi.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				network = "WIFI";
			} else {
				network = "WWAN";
			}
		}
		return network;
	}

	/**
	 * Returns the text before ://, such as https, or null when url has no ://.
	 */
	private String getProtocol() {
		String protocol = null;
		int index = url.indexOf("://");
		if (-1 == index) {
			protocol = null;
		} else {
			protocol = url.substring(0, index);
		}
		return protocol;
	}

	/**
	 * A null body becomes an empty entity rather than none, so POST, PUT and DELETE requests still
	 * carry a zero-length body.
	 */
	private StringEntity getStringEntity(String data) throws UnsupportedEncodingException {
		StringEntity entity = null;
		if (data == null) {
			entity = new StringEntity("", encoding);
		} else {
			entity = new StringEntity(data, encoding);
		}
		return entity;
	}

	/**
	 * Serializes the object with toString in the connector's encoding; a null object gives an
	 * empty body, as in the string overload.
	 */
	private StringEntity getStringEntity(JSONObject data) throws UnsupportedEncodingException {
		StringEntity entity = null;
		if (data == null) {
			entity = new StringEntity("", encoding);
		} else {
			entity = new StringEntity(data.toString(), encoding);
		}
		return entity;
	}

	private String getUri() {
		String uri = null;
		int skip = 3;
		int index = url.indexOf("://");
		if (-1 == index) {
			uri = null;
		} else {
			String domain = url.substring(index + skip);
			index = domain.indexOf("/");
			if (-1 == index) {
				uri = "";
			} else if (index >= domain.length()) {
				uri = "";
			} else {
				int queryIndex = domain.indexOf("?");
				if (-1 == queryIndex) {
					uri = domain.substring(index);
				} else {
					uri = domain.substring(index, queryIndex);
				}
			}
		}
		return uri;
	}

	/**
	 * Form-encodes the map as name=value pairs for a request body; a null map produces an empty
	 * form.
	 */
	final UrlEncodedFormEntity getUrlEncodedFormEntity(Map<String, String> params) throws UnsupportedEncodingException {
		List<BasicNameValuePair> queries = mapToPairList(params);
		return new UrlEncodedFormEntity(queries, encoding);
	}

	/**
	 * Pair order follows the map's key iteration order. A key mapped to null becomes a pair with a
	 * null value, and a null map gives an empty list rather than null.
	 */
	private List<BasicNameValuePair> mapToPairList(Map<String, String> params) {
		List<BasicNameValuePair> queries = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			Set<String> keys = params.keySet();
			Iterator<String> iterator = keys.iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				BasicNameValuePair pair = new BasicNameValuePair(key, params.get(key));
				queries.add(pair);
			}
			return queries;
		}
		return queries;
	}

	/**
	 * Builds a request of the connector's method for the given URL and attaches the entity only to
	 * POST, PUT and DELETE. GET, HEAD, OPTIONS, TRACE and any unmatched method ignore the entity;
	 * unmatched methods become GET. Every stored header is then added. The request is also kept in
	 * the request field for the private execute methods.
	 */
	final HttpUriRequest newRequest(String requestUrl, HttpEntity entity) {
		if (method.equals("POST")) {
			request = new HttpPost(requestUrl);
			((HttpPost) request).setEntity(entity);
		} else if (method.equals("GET")) {
			request = new HttpGet(requestUrl);
		} else if (method.equals("PUT")) {
			request = new HttpPut(requestUrl);
			((HttpPut) request).setEntity(entity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(requestUrl);
			((HttpDeleteWithBody) request).setEntity(entity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(requestUrl);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(requestUrl);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(requestUrl);
		} else {
			request = new HttpGet(requestUrl);
		}

		Set<String> keys = headers.keySet();
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			List<String> values = headers.get(key);
			Iterator<String> valueIterator = values.iterator();
			while(valueIterator.hasNext()) {
				String value = valueIterator.next();
				request.addHeader(key, value);
			}
		}
		return request;
	}

	/**
	 * Flushes the stored entries first, then sends a new entry with detail id 1. Each stored
	 * object is converted to a map and sent. The preference key is removed only after the loop
	 * finishes, so a JSONException partway through leaves the whole array stored for a later
	 * flush.
	 */
	private void sendLatencyLog(Context context, Long latency) {
		JSONArray gameLogs = getLatencyLog(context);
		if (gameLogs != null) {
			try {
				for (int i = 0, count = gameLogs.length(); i < count; ++i) {
					JSONObject jsonObj = gameLogs.getJSONObject(i);
					Map<String, Object> logData = JsonHelper.toMap(jsonObj);
					NMLog.sendGameLog(context, logData);
				}
				SharedPreferences pref = context.getSharedPreferences(PREF_GAME_LOG, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.remove(GAME_LOG);
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Local time, 24-hour clock, US digits.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar calendar = Calendar.getInstance();
		String now = sdf.format(calendar.getTime());

		String countryCode = Session.getCountryCode();
		String gameCode = Session.getGameCode();

		if (countryCode == null) {
			countryCode = "";
		}

		// When the session has no game code, no new entry is sent, though the flush above has
		// already happened.
		if (gameCode != null) {
			Map<String, Object> logDes = new HashMap<String, Object>();
			logDes.put("Now", now);
			logDes.put("GameCode", gameCode);
			logDes.put("TID", NMLog.getTrackingId());
			// Latency is left out of the entry when null is passed; the callers in this class
			// always pass a value.
			if (latency != null) {
				logDes.put("Latency", latency);
			}
			logDes.put("CountryCode", countryCode);
			logDes.put("Network", getNetwork(context));
			logDes.put("Protocol", getProtocol());
			logDes.put("Domain", getDomain());
			logDes.put("Uri", getUri());
			logDes.put("Method", method);
			// DeviceOS is always 0 here. Protocol, Domain and Uri are derived from the url field,
			// so a setUrl before a send changes them.
			logDes.put("DeviceOS", 0);
			logDes.put("GameVersion", getAppVersion(context));
			logDes.put("DeviceLocale", Locale.getDefault().toString());

			// The outer map wraps the details under I_LogDes. I_LogDetailId is 1 for a measured
			// latency here, while stored timeout entries use 2.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("I_LogId", 201);
			params.put("I_LogDetailId", 1);
			params.put("I_PCSeq", 0);
			params.put("I_GameCode", "netmarbles");
			params.put("I_ChannelUserId", "");
			params.put("I_ConnectIP", "0");
			params.put("I_LogDes", logDes);

			NMLog.sendGameLog(context, params);
		}
	}

	/**
	 * Same as sendLatencyLog, except that the country code comes from the caller, either the
	 * session's code or the one parsed from the response. A null code is sent as an empty string.
	 */
	private void sendLatencyLogGeoLocation(Context context, Long latency, String countryCode) {
		JSONArray gameLogs = getLatencyLog(context);
		if (gameLogs != null) {
			try {
				for (int i = 0, count = gameLogs.length(); i < count; ++i) {
					JSONObject jsonObj = gameLogs.getJSONObject(i);
					Map<String, Object> logData = JsonHelper.toMap(jsonObj);
					NMLog.sendGameLog(context, logData);
				}
				SharedPreferences pref = context.getSharedPreferences(PREF_GAME_LOG, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.remove(GAME_LOG);
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar calendar = Calendar.getInstance();
		String now = sdf.format(calendar.getTime());

		String gameCode = Session.getGameCode();

		if (countryCode == null) {
			countryCode = "";
		}

		if (gameCode != null) {
			Map<String, Object> logDes = new HashMap<String, Object>();
			logDes.put("Now", now);
			logDes.put("GameCode", gameCode);
			logDes.put("TID", NMLog.getTrackingId());
			if (latency != null) {
				logDes.put("Latency", latency);
			}
			logDes.put("CountryCode", countryCode);
			logDes.put("Network", getNetwork(context));
			logDes.put("Protocol", getProtocol());
			logDes.put("Domain", getDomain());
			logDes.put("Uri", getUri());
			logDes.put("Method", method);
			logDes.put("DeviceOS", 0);
			logDes.put("GameVersion", getAppVersion(context));
			logDes.put("DeviceLocale", Locale.getDefault().toString());

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("I_LogId", 201);
			params.put("I_LogDetailId", 1);
			params.put("I_PCSeq", 0);
			params.put("I_GameCode", "netmarbles");
			params.put("I_ChannelUserId", "");
			params.put("I_ConnectIP", "0");
			params.put("I_LogDes", logDes);

			NMLog.sendGameLog(context, params);
		}
	}

	/**
	 * Stores an entry tagged with the session's current country code.
	 */
	private void setLatencyLog(Context context, Long latency, int logDetailId, boolean clear) {
		setLatencyLogGeoLocation(context, latency, Session.getCountryCode(), logDetailId, clear);
	}

	/**
	 * Appends one entry to the stored array and writes the whole array back with a synchronous
	 * commit. With clear set, the existing array is not read and is replaced by one holding only
	 * this entry. The read-modify-write runs under a lock on the class, so callers using this
	 * method from different pool threads do not overwrite each other's entries.
	 */
	private void setLatencyLogGeoLocation(Context context, Long latency, String countryCode, int logDetailId, boolean clear) {
		synchronized (HttpConnector.class) {
			JSONArray gameLogs = null;
			if (!clear) {
				gameLogs = getLatencyLog(context);
			}
			// A missing or unreadable stored value starts a new array, and the next write replaces
			// the unreadable text.
			if (gameLogs == null) {
				gameLogs = new JSONArray();
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Calendar calendar = Calendar.getInstance();
			String now = sdf.format(calendar.getTime());

			String gameCode = Session.getGameCode();

			if (countryCode == null) {
				countryCode = "";
			}

			// Without a game code nothing is stored and the preferences are left untouched.
			if (gameCode != null) {
				try {
					JSONObject logDes = new JSONObject();
					logDes.put("Now", now);
					logDes.put("GameCode", gameCode);
					logDes.put("TID", NMLog.getTrackingId());

					if (latency != null) {
						logDes.put("Latency", latency);
					}

					logDes.put("CountryCode", countryCode);
					logDes.put("Network", getNetwork(context));
					logDes.put("Protocol", getProtocol());
					logDes.put("Domain", getDomain());
					logDes.put("Uri", getUri());
					logDes.put("Method", method);
					logDes.put("DeviceOS", 0);
					logDes.put("GameVersion", getAppVersion(context));
					logDes.put("DeviceLocale", Locale.getDefault().toString());

					JSONObject params = new JSONObject();
					params.put("I_LogId", 201);
					params.put("I_LogDetailId", logDetailId);
					params.put("I_PCSeq", 0);
					params.put("I_GameCode", "netmarbles");
					params.put("I_ChannelUserId", "");
					params.put("I_ConnectIP", "0");
					params.put("I_LogDes", logDes);

					gameLogs.put(params);
					if (Session.isLogging()) {
						String message = "save log: " + gameLogs.toString();
					}
					SharedPreferences pref = context.getSharedPreferences(PREF_GAME_LOG, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(GAME_LOG, gameLogs.toString());
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Joins the cookies into one Cookie header value, each followed by "; ", so [a=1, b=2] gives
	 * "a=1; b=2; ". The value is added rather than replaced, so calling this twice gives two
	 * Cookie values. A null list adds nothing; an empty list adds an empty value.
	 */
	public void addCookie(List<String> cookies) {
		if (cookies != null) {
			StringBuilder builder = new StringBuilder();
			for (final String cookie : cookies) {
				builder.append(cookie.concat("; "));
			}
			addHeader("Cookie", builder.toString());
		}
	}

	/**
	 * Appends a value under key, creating the list on first use. Duplicates are kept, so adding
	 * the same pair twice sends it twice.
	 */
	public void addHeader(String key, String value) {
		List<String> values = headers.get(key);
		if (values == null) {
			values = new ArrayList<String>();
		}
		values.add(value);
		headers.put(key, values);
	}

	/**
	 * Records the latency of a finished request. A null context falls back to the application
	 * context, and a zero startTime skips logging. Timeouts are stored with detail id 2 and no
	 * latency. Otherwise the latency in milliseconds is sent, or stored with detail id 1,
	 * depending on the session status.
	 */
	protected void endHttpRequest(Context context, long startTime, long stopTime, boolean timedOut) {
		if (context == null) {
			context = Session.getApplicationContext();
		}

		if (context == null || 0 == startTime) {
			return;
		}

		if (timedOut) {
			setLatencyLog(context, null, 2, false);
		} else {
			long latency = (long)((stopTime - startTime) / 1e6);
			// From session status 2 on the log is sent at once, before that it is stored
			if (2 <= Session.getSessionStatus()) {
				sendLatencyLog(context, latency);
			} else {
				setLatencyLog(context, latency, 1, false);
			}
		}
	}

	/**
	 * Blocking call. It form-encodes params into the body for POST, PUT and DELETE, or into the
	 * query for GET and unmatched methods, then runs the request through the handler and returns
	 * its string. HEAD, OPTIONS and TRACE ignore params. Exceptions from building or sending
	 * propagate to the caller, and no latency is logged for them.
	 */
	public String execute(Map<String, String> params, ResponseHandler<String> handler) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new NMHttpClient();

		HttpParams httpParams = client.getParams();
		int timeout = Session.getHttpTimeout();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);

		// Check for the method
		if (method.equals("POST")) {
			request = makeHttpPostRequest(params);
		} else if (method.equals("GET")) {
			request = makeHttpGetRequest(params);
		} else if (method.equals("PUT")) {
			// PUT and DELETE get the same form body that makeHttpPostRequest builds, but their
			// headers are added by the loop below.
			request = new HttpPut(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpPut) request).setEntity(entity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpDeleteWithBody) request).setEntity(entity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = makeHttpGetRequest(params);
		}

		// makeHttpPostRequest and makeHttpGetRequest already copy the stored headers, so their
		// requests skip this loop; running it for them would send every header twice.
		if (!(request instanceof HttpPost) && !(request instanceof HttpGet)) {
			Set<String> keys = headers.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				List<String> values = headers.get(key);
				Iterator<String> valueIterator = values.iterator();
				while (valueIterator.hasNext()) {
					String value = valueIterator.next();
					request.addHeader(key, value);
				}
			}
		}

		// startTime is taken only with the application context, so it is 0 and nothing is logged
		// while the session has no context.
		long startTime = startHttpRequest(Session.getApplicationContext());
		String result = client.execute(request, handler);
		long stopTime = System.nanoTime();
		// Requests to a host contained in the configured game_log_url constant are not logged;
		// when that constant or url is null, the request is logged. The url null test keeps
		// getDomain from running on a null url.
		String gameLogUrl = Session.getConstants("netmarbles", "game_log_url");
		if (gameLogUrl == null || url == null) {
			endHttpRequest(Session.getApplicationContext(), startTime, stopTime, false);
		} else if (!gameLogUrl.contains(getDomain())) {
			endHttpRequest(Session.getApplicationContext(), startTime, stopTime, false);
		}

		return result;
	}

	/**
	 * JSON variant. The object's text is the body for POST, PUT and DELETE, encoded in utf-8
	 * whatever the encoding field says. Every stored header is added, then Content-type is set to
	 * application/json, so it takes the place of the first stored Content-type header if there is
	 * one.
	 */
	public String execute(JSONObject data, ResponseHandler<String> handler) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new NMHttpClient();

		HttpParams param = client.getParams();
		int timeout = Session.getHttpTimeout();
		HttpConnectionParams.setConnectionTimeout(param, timeout);
		HttpConnectionParams.setSoTimeout(param, timeout);

		// A null data throws NullPointerException here, before any request is built.
		StringEntity entity = new StringEntity(data.toString(), "utf-8");
		// Check for the method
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

		Set<String> keys = headers.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			List<String> values = headers.get(key);
			Iterator<String> valueIterator = values.iterator();
			while (valueIterator.hasNext()) {
				String value = valueIterator.next();
				request.addHeader(key, value);
			}
		}
		request.setHeader("Content-type", "application/json");

		long startTime = startHttpRequest(Session.getApplicationContext());
		String result = client.execute(request, handler);
		long stopTime = System.nanoTime();
		String gameLogUrl = Session.getConstants("netmarbles", "game_log_url");
		if (gameLogUrl == null || url == null) {
			endHttpRequest(Session.getApplicationContext(), startTime, stopTime, false);
		} else if (!gameLogUrl.contains(getDomain())) {
			endHttpRequest(Session.getApplicationContext(), startTime, stopTime, false);
		}

		return result;
	}

	/**
	 * Builds the request as execute(Map, ResponseHandler) does, but returns the raw HttpResponse
	 * without reading its body or checking its status.
	 */
	public HttpResponse execute(Map<String, String> params) throws ClientProtocolException, IOException {
		HttpResponse response = null;
		DefaultHttpClient client = new NMHttpClient();

		HttpParams httpParams = client.getParams();
		int timeout = Session.getHttpTimeout();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);

		// Check for the method
		if (method.equals("POST")) {
			request = makeHttpPostRequest(params);
		} else if (method.equals("GET")) {
			request = makeHttpGetRequest(params);
		} else if (method.equals("PUT")) {
			request = new HttpPut(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpPut) request).setEntity(entity);
		} else if (method.equals("DELETE")) {
			request = new HttpDeleteWithBody(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), encoding);
			((HttpDeleteWithBody) request).setEntity(entity);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			request = makeHttpGetRequest(params);
		}

		if (!(request instanceof HttpPost) && !(request instanceof HttpGet)) {
			Set<String> keys = headers.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				List<String> values = headers.get(key);
				Iterator<String> valueIterator = values.iterator();
				while (valueIterator.hasNext()) {
					String value = valueIterator.next();
					request.addHeader(key, value);
				}
			}
		}

		long startTime = startHttpRequest(Session.getApplicationContext());
		response = client.execute(request);
		long stopTime = System.nanoTime();
		String gameLogUrl = Session.getConstants("netmarbles", "game_log_url");
		if (gameLogUrl == null || url == null) {
			endHttpRequest(Session.getApplicationContext(), startTime, stopTime, false);
		} else if (!gameLogUrl.contains(getDomain())) {
			endHttpRequest(Session.getApplicationContext(), startTime, stopTime, false);
		}
		return response;
	}

	/**
	 * Raw-response JSON variant. Unlike the other blocking overloads, it logs latency for every
	 * request, including requests to the game log host.
	 */
	public HttpResponse execute(JSONObject data) throws ClientProtocolException, IOException {
		HttpResponse response = null;
		DefaultHttpClient client = new NMHttpClient();

		HttpParams param = client.getParams();
		int timeout = Session.getHttpTimeout();
		HttpConnectionParams.setConnectionTimeout(param, timeout);
		HttpConnectionParams.setSoTimeout(param, timeout);

		StringEntity entity = new StringEntity(data.toString(), "utf-8");
		// Check for the method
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

		Set<String> keys = headers.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			List<String> values = headers.get(key);
			Iterator<String> valueIterator = values.iterator();
			while (valueIterator.hasNext()) {
				String value = valueIterator.next();
				request.addHeader(key, value);
			}
		}
		request.setHeader("Content-type", "application/json");

		long startTime = startHttpRequest(Session.getApplicationContext());
		response = client.execute(request);
		long stopTime = System.nanoTime();
		endHttpRequest(Session.getApplicationContext(), startTime, stopTime, false);

		return response;
	}

	/**
	 * Builds and sends a string-body request on the session thread pool, and the callback runs on
	 * a pool thread. An unsupported encoding reports 69634 without sending. When the session
	 * status is -1, the task is not queued and the callback is never called; only an error is
	 * written to the log.
	 */
	public void execute(final Context context, final String body, final HttpCallback callback) {
		ThreadPoolExecutor executor = Session.getThreadPool();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					StringEntity entity = getStringEntity(body);
					String requestUrl = url;
					// newRequest already assigns the request field, which execute(Context,
					// HttpCallback) then sends; this assignment stores the same object again.
					request = newRequest(requestUrl, entity);
					execute(context, callback);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					callback.onReceive(69634, null);
				}
			}
		};

		// Session status -1 means the application is shutting down
		if (-1 != Session.getSessionStatus()) {
			executor.execute(runnable);
		} else {
			String logTag = "Network";
			String logMessage = "Application is shutting down. Can not execute 'ThreadPoolExecutor'";
			Log.e(logTag, logMessage);
		}
	}

	/**
	 * Form variant. For GET, the params become the URL query; a form entity is still built, but
	 * newRequest drops it for GET. For POST, PUT and DELETE, the params go in the body. A
	 * malformed URL or an unsupported encoding reports 69634.
	 */
	public void execute(final Context context, final Map<String, String> params, final HttpCallback callback) {
		ThreadPoolExecutor executor = Session.getThreadPool();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					String requestUrl = url;
					if (method.equals("GET")) {
						requestUrl = appendQueryToUrl(params);
					}
					UrlEncodedFormEntity entity = getUrlEncodedFormEntity(params);
					request = newRequest(requestUrl, entity);
					execute(context, callback);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					callback.onReceive(69634, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					callback.onReceive(69634, null);
				}
			}
		};

		if (-1 != Session.getSessionStatus()) {
			executor.execute(runnable);
		} else {
			String logTag = "Network";
			String logMessage = "Application is shutting down. Can not execute 'ThreadPoolExecutor'";
			Log.e(logTag, logMessage);
		}
	}

	/**
	 * JSON variant. The object's text is sent as the body in the connector's encoding. No JSON
	 * Content-type is set on this path, so only the stored headers go out.
	 */
	public void execute(final Context context, final JSONObject data, final HttpCallback callback) {
		ThreadPoolExecutor executor = Session.getThreadPool();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					StringEntity entity = getStringEntity(data);
					String requestUrl = url;
					request = newRequest(requestUrl, entity);
					execute(context, callback);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					callback.onReceive(69634, null);
				}
			}
		};

		if (-1 != Session.getSessionStatus()) {
			executor.execute(runnable);
		} else {
			String logTag = "Network";
			String logMessage = "Application is shutting down. Can not execute 'ThreadPoolExecutor'";
			Log.e(logTag, logMessage);
		}
	}

	/**
	 * Builds the request as the form variant does, but sends it through executeCatchGeoLocation,
	 * so the response can supply the country code and sampling percent for the latency entry.
	 */
	public void executeCatchGeoLocation(final Context context, final Map<String, String> params, final HttpCallback callback) {
		ThreadPoolExecutor executor = Session.getThreadPool();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					String requestUrl = url;
					if (method.equals("GET")) {
						requestUrl = appendQueryToUrl(params);
					}
					UrlEncodedFormEntity entity = getUrlEncodedFormEntity(params);
					request = newRequest(requestUrl, entity);
					executeCatchGeoLocation(context, callback);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					callback.onReceive(69634, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					callback.onReceive(69634, null);
				}
			}
		};

		if (-1 != Session.getSessionStatus()) {
			executor.execute(runnable);
		} else {
			String logTag = "Network";
			String logMessage = "Application is shutting down. Can not execute 'ThreadPoolExecutor'";
			Log.e(logTag, logMessage);
		}
	}

	/**
	 * Wraps the callback so its result is delivered through Activity.runOnUiThread, while the
	 * request itself still runs on the pool. The activity stays referenced until the response
	 * arrives.
	 */
	public void executeUIThread(final Activity activity, String body, final HttpCallback callback) {
		execute(activity, body, new HttpCallback() {
			@Override
			public void onReceive(final int errorCode, final String response) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onReceive(errorCode, response);
					}
				});
			}
		});
	}

	/**
	 * Form variant of the UI-thread delivery above.
	 */
	public void executeUIThread(final Activity activity, Map<String, String> params, final HttpCallback callback) {
		execute(activity, params, new HttpCallback() {
			@Override
			public void onReceive(final int errorCode, final String response) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onReceive(errorCode, response);
					}
				});
			}
		});
	}

	/**
	 * JSON variant of the UI-thread delivery above.
	 */
	public void executeUIThread(final Activity activity, JSONObject data, final HttpCallback callback) {
		execute(activity, data, new HttpCallback() {
			@Override
			public void onReceive(final int errorCode, final String response) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onReceive(errorCode, response);
					}
				});
			}
		});
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Returns the values stored under key as a new array, in the order they were added.
	 */
	public String[] getHeaders(String key) {
		List<String> headers = this.headers.get(key);
		String[] values = new String[headers.size()];
		return headers.toArray(values);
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
	 * Same conversion as mapToPairList, used by the blocking overloads and the protected builders.
	 */
	protected List<BasicNameValuePair> makeEntity(Map<String, String> params) {
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		if(params != null) {
			Set<String> paramKeys = params.keySet();
			Iterator<String> iterator = paramKeys.iterator();
			while(iterator.hasNext()) {
				String paramKey = iterator.next();
				BasicNameValuePair pair = new BasicNameValuePair(paramKey, params.get(paramKey));
				paramList.add(pair);
			}
			return paramList;
		}
		return paramList;
	}

	/**
	 * Builds a GET request with params appended to the query and every stored header added. A null
	 * or empty map still gives a non-null empty list, so the URL gets a trailing ? or & with
	 * nothing after it.
	 */
	protected HttpGet makeHttpGetRequest(Map<String, String> params) throws MalformedURLException {
		List<BasicNameValuePair> paramList = makeEntity(params);
		String requestUrl = appendQueryToUrl(paramList);
		HttpGet httpGet = new HttpGet(requestUrl);

		Set<String> headersSet = headers.keySet();
		Iterator<String> iterator = headersSet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			List<String> values = headers.get(key);
			Iterator<String> valueIterator = values.iterator();
			while (valueIterator.hasNext()) {
				String value = valueIterator.next();
				httpGet.addHeader(key, value);
			}
		}

		return httpGet;
	}

	/**
	 * Builds a POST to url with every stored header, and with params form-encoded in the
	 * connector's encoding as the body.
	 */
	protected HttpPost makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(url);
		Set<String> headersSet = headers.keySet();
		Iterator<String> iterator = headersSet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			List<String> values = headers.get(key);
			Iterator<String> valueIterator = values.iterator();
			while (valueIterator.hasNext()) {
				String value = valueIterator.next();
				httpPost.addHeader(key, value);
			}
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(makeEntity(params), encoding);
		httpPost.setEntity(entity);

		return httpPost;
	}

	/**
	 * Drops every value stored under key. Headers already copied into a built request are
	 * unaffected.
	 */
	public void removeHeaders(String key) {
		headers.remove(key);
	}

	/**
	 * Affects only requests built afterwards; a request already held in the request field keeps
	 * its encoded body.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Read when the next request is built, and compared with exact equals, so case matters.
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/**
	 * Also changes the Protocol, Domain and Uri reported in later latency entries.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setconnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * Returns the nanoTime start mark, or 0 when neither the given context nor the application
	 * context exists. endHttpRequest treats 0 as "do not log". nanoTime suits this because only
	 * the difference matters and it does not follow wall-clock changes.
	 */
	protected long startHttpRequest(Context context) {
		if (context == null) {
			context = Session.getApplicationContext();
		}

		if (context == null) {
			return 0;
		}

		return System.nanoTime();
	}

	/**
	 * A DELETE request that can carry an entity; getMethod supplies the verb. As an inner class it
	 * needs an HttpConnector instance to be created. The string constructor uses URI.create, which
	 * throws IllegalArgumentException for an invalid URI.
	 */
	public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		public final static String METHOD_NAME = "DELETE";

		public HttpDeleteWithBody() { }

		public HttpDeleteWithBody(String uri) {
			setURI(URI.create(uri));
		}

		public HttpDeleteWithBody(URI uri) {
			setURI(uri);
		}

		@Override
		public String getMethod() {
			return METHOD_NAME;
		}
	}

	/**
	 * Receives 0 and the body on a 2xx response, or the HTTP status and the body for any other
	 * status. Receives 65539, 69633 or 69634 with a null body when the request failed or could not
	 * be built.
	 */
	public interface HttpCallback {
		public void onReceive(int errorCode, String response);
	}
}
