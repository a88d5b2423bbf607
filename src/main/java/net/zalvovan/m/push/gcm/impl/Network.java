/*
 * Builds and sends push-server HTTP requests through HttpConnector: querying, deleting and
 * registering a device under /v2/devices, and posting an in-game message to /messages/ingame. Each
 * request method fills a parameter map or a JSON body, adds the version and module headers, and
 * hands the result to the caller's HttpCallback. A JSON build failure sends -1 to the callback and
 * sends no request. getBitmap serves images from a file cache in the app's files directory and
 * otherwise downloads them on a new thread, where saveBitmapToFile writes the cache for later
 * calls.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.HttpConnector.HttpCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network Interface 
 *
 * Http 요청에 관련된 프로세스들
 */
public class Network
{
	/********************************************************************************************
	 * Public Method
	 */
	
	/**
	 * Device 정보 획득 
	 *   
	 * @param context	Context
	 * @param baseUrl	설정에서 가져온 해당존 푸시서버 주소
	 * @param deviceKey	PushKey
	 * @param callback	HttpCallback
	 */
	public static void getDevicesV2(Context context, String baseUrl, String deviceKey, final HttpCallback callback)
	{
		// GET carries deviceKey and serviceCode as a parameter map, while DELETE and POST below
		// send them as a JSON body.
		Map<String, String> param = new HashMap<String, String>();
		param.put("deviceKey", deviceKey);		
		param.put("serviceCode", Session.getGameCode());
		
		final String url = String.format("%s/v2/devices", baseUrl);
		
		HttpConnector conn = new HttpConnector(url, "GET");
		conn.addHeader("Accept", "application/json");
		conn.addHeader("version", "2.2.1");
		conn.addHeader("module", "push");
		
		if (Session.isLogging())
		{
			StringBuilder sb = new StringBuilder();
			sb.append(url).append(", ").append("GET");
		}

		conn.execute(context, param, callback);
	}
	

	
	/**
	 * Device 삭제
	 * 
	 * @param context			Context
	 * @param server_v2			설정에서 가져온 해당존 푸시서버 주소
	 * @param device_key		PushKey
	 * @param callback			HttpCallback
	 */
	public static void deleteDevicesV2(Context context, String server_v2, String device_key, final HttpCallback callback)
	{

		// The body nests the keys under "pushInformation", giving
		// {"pushInformation":{"serviceCode":…,"deviceKey":…}}.
		JSONObject root = new JSONObject();
		
		JSONObject pushInformation = new JSONObject();
		
		try
		{
			pushInformation.put("serviceCode", Session.getGameCode());
			pushInformation.put("deviceKey", device_key);
			
			root.put("pushInformation", pushInformation);
		
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			// The callback gets -1 and the method returns early, so no DELETE is sent with an
			// incomplete body.
			callback.onReceive(-1, "fail to JSONException");
			
			return;
		}
		
		
		final String url = String.format("%s/v2/devices", server_v2);
		
		HttpConnector conn = new HttpConnector(url, "DELETE");
		conn.addHeader("Content-Type", "application/json");
		conn.addHeader("version", "2.2.1");
		conn.addHeader("module", "push");

		if (Session.isLogging())
		{
			StringBuilder sb = new StringBuilder();
			sb.append(url).append(", ").append("DELETE");
		}
		
		conn.execute(context, root, callback);
	}	
	
	/**
	 * Device 등록
	 * 
	 * @param context			Context
	 * @param server_v2			설정에서 가져온 해당존 푸시서버 주소
	 * @param token				디바이스 토큰
	 * @param device_key		PushKey
	 * @param isRegistration	true이면 pushAllowFlag 0, 아니면 1
	 * @param c2dm_version		UserKey (cookies가 없을 때만 사용)
	 * @param cookies			Cookie 목록
	 * @param app_version		App version
	 * @param callback			HttpCallback
	 */
	public static void postDevicesV2(Context context, String server_v2, String token, String device_key, boolean isRegistration, 
			String c2dm_version, List<String> cookies, String app_version, final HttpCallback callback)
	{
		JSONObject root = new JSONObject();
		
		JSONObject push_information = new JSONObject();
		
		try
		{
			push_information.put("serviceCode", Session.getGameCode());
			push_information.put("deviceKey", device_key);
			push_information.put("pushServiceType", 0);
			
			// The mapping is inverted on purpose: isRegistration true sends pushAllowFlag 0, and
			// false sends 1.
			if (!isRegistration)
			{
				push_information.put("pushAllowFlag", 1);
			}
			else
			{
				push_information.put("pushAllowFlag", 0);
			}

			push_information.put("pushRegistrationID", token);
			
			// userKey is written only when no cookies are given. A null or empty c2dm_version
			// becomes "", so the key is still present. When cookies are given, they are attached
			// to the request instead (see addCookie below).
			if(cookies == null)
			{
				if (TextUtils.isEmpty(c2dm_version))
					push_information.put("userKey", "");
				else
					push_information.put("userKey", c2dm_version);				
			}
			
			root.put("pushInformation", push_information);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			callback.onReceive(-1, "fail to JSONException");
			return;
		}

		final String url = String.format("%s/v2/devices", server_v2);
		
		HttpConnector conn = new HttpConnector(url, "POST");

		conn.addHeader("Content-Type", "application/json");
		conn.addHeader("version", "2.2.1");
		conn.addHeader("module", "push");
		// gameVersion is sent only on registration and comes from the caller's app_version.
		conn.addHeader("gameVersion", app_version);
		
		if(cookies != null) conn.addCookie(cookies);

		if (Session.isLogging())
		{
			StringBuilder sb = new StringBuilder();
			sb.append(url).append(", ").append("POST");
		}
		
		conn.execute(context, root, callback);
	}
	
	/**
	 * GMC v2 기반 게임내 메시징 관련 API
	 * 
	 * @param context			Context
	 * @param server_v2			설정에서 가져온 해당존 푸시서버 주소
	 * @param credential		serviceCode
	 * @param cookies			Cookie 목록
	 * @param parameters		Parameter
	 * @param callback			HttpCallback
	 */	
	
	public static void postMessagesInGame(Context context, String server_v2, String credential, List<String> cookies, Map<String, Object> parameters, final HttpCallback callback) 
	{
		JSONObject root = new JSONObject();
		
		try
		{
			root.put("senderType", 0);			
			
			String signtype = Session.getSignType();
			
			// channelCode is 1 only when the session sign type ends with the suffix checked here.
			// A null sign type, or any other value, gives 0.
			if(signtype != null && signtype.endsWith("kakao"))
			{
				root.put("channelCode", 1);
			}
			else
			{
				root.put("channelCode", 0);
			}
			
			root.put("serviceCode", credential);

		    // parameters must be non-null, because containsKey is called on it directly. Every
		    // optional key below is copied only when it is present.
		    if(parameters.containsKey("userKey"))
		    {
		    	root.put("userKey", parameters.get("userKey"));
		    }
		    
			JSONObject signExtraData = new JSONObject();
			
			if(parameters.containsKey("appId"))
			{
				signExtraData.put("client_id", parameters.get("appId"));
			}
			
			if(parameters.containsKey("sdkVersion"))
			{
				signExtraData.put("sdkver", parameters.get("sdkVersion"));
			}
			
			if(parameters.containsKey("accessToken"))
			{
				try {
					// If encryption throws, the error is only printed and accessToken is left out
					// of signExtraData. The request is still sent.
					signExtraData.put("accessToken", SimpleCrypto.encrypt((String)parameters.get("accessToken"), Session.getCipherOption()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			root.put("signExtraData", signExtraData);
			
			if(parameters.containsKey("message"))
			{
				// "message" must be a String holding a JSON object. Text that does not parse
				// throws JSONException, which reports -1 through the outer catch.
				JSONObject jsonMessage = new JSONObject((String)parameters.get("message"));
				root.put("payload", jsonMessage);
			}
			
			if(parameters.containsKey("to"))
			{
				// Spaces are removed before splitting on commas, so "a, b,c" becomes the list
				// ["a","b","c"]. String.split drops trailing empty items, so "a,b," gives
				// ["a","b"].
				String to = ((String)parameters.get("to")).replace(" ", "");
				String[] toList = to.split(",");

				JSONArray arrayList = new JSONArray();

				for (String target : toList)
				{
					arrayList.put(target);
				}
				
				root.put("targetUserList", arrayList);
			}
		    
		    if(parameters.containsKey("reserveDate"))
		    {
		    	root.put("reserveDate", parameters.get("reserveDate"));
		    }
			
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			
			callback.onReceive(-1, "fail to JSONException");
			
			return;
		}
		
		if(Session.isLogging())
		{
			root.toString();
		}
		
		
		StringBuilder sb = new StringBuilder();
		// Unlike the device calls, this path has no /v2 segment, and the cookies are attached
		// before the headers.
		sb.append(String.format("%s/messages/ingame", server_v2));
		
		HttpConnector conn = new HttpConnector(sb.toString(), "POST");
		if(cookies != null) conn.addCookie(cookies);
		
		conn.addHeader("Content-Type", "application/json");
		conn.addHeader("version", "2.2.1");
		conn.addHeader("module", "push");
		
		conn.execute(context, root, callback);		
	}	
	
	/**
	 * The cache file name is the text after the last '/', so ".../img/icon.png" is stored as
	 * "icon.png". A URL with no '/' gives index -1, so substring(0) uses the whole URL. Two URLs
	 * ending in the same name share one cache file.
	 */
	public static void getBitmap(final Context context, final String url, final GetBitmapListener cb) {
		
		String fileName = null;
		
		int fileStart = url.lastIndexOf('/');
		fileName = url.substring(fileStart+1);

		File file = new File(context.getFilesDir(), fileName);

		// On a cache hit, the callback runs synchronously on the calling thread with code 0. A
		// miss calls back later from a background thread.
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inPurgeable marks the decoded pixels as reclaimable by the system under memory
			// pressure.
			options.inPurgeable = true;

			Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir()
					+ "/" + fileName, options);

			cb.onGetGMC2(0, bitmap);
		} else {
			requestBitmap(context, url, cb);
		}

	}	
	
	
	/**
	 * Runs the download on a new plain thread, so cb is invoked on that thread and never on the
	 * caller's thread.
	 */
	private static void requestBitmap(final Context context,
			final String url, final GetBitmapListener cb) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					
					HttpConnector conn = new HttpConnector(url, "GET");
					// This overload of execute returns the HttpResponse directly, which is why it
					// runs off the calling thread.
					HttpResponse resp = conn.execute(map);
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;

					Bitmap bitmap = BitmapFactory.decodeStream(resp.getEntity()
							.getContent(), null, options);

					int fileStart = url.lastIndexOf('/');
					String fileName = url.substring(fileStart + 1);

					// The file is saved before the callback, so a later getBitmap for the same URL
					// hits the cache. A null bitmap makes compress throw inside saveBitmapToFile,
					// which deletes the file. The callback here still reports code 0.
					saveBitmapToFile(context, fileName, bitmap);

					cb.onGetGMC2(0, bitmap);

				} catch (Exception e) {
					e.printStackTrace();
					
					// Any exception in download, decode or callback is reported as -1 with a null
					// bitmap.
					cb.onGetGMC2(-1,
						null);
				}
			}
		}).start();
	}

	/**
	 * Writes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. On any
	 * failure the stream is closed and the partial file is deleted, so getBitmap never mistakes it
	 * for a cached image.
	 */
	static void saveBitmapToFile(Context context, String fileName, Bitmap b)
	{
		File file = new File(context.getFilesDir(), fileName);
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (os != null) {
				try {
					os.close();
				} catch (Exception ignored) {
				}
			}
			file.delete();
		}
	}
	
}
