/*
 * Collects device details (OS release, model, and the line number when READ_PHONE_STATE is
 * granted), a country code, a user id and a game code, and posts them as an encrypted log only
 * when they have changed. sendInfo copies the values from its params into static fields, then
 * checkLog builds a plaintext JSON snapshot and compares its hashCode with the int last stored
 * under "checkLog" in the "accountInfo" preferences. On a change, getGMC2 fetches key/value
 * settings on a worker thread. If "open" is "true", the callback builds a CipherOption from "key"
 * and "iv" and calls makeLog. makeLog encrypts the fields, compares the result with the string
 * stored under "log", and hands it to sendLog, which posts it on another thread.
 */
package net.zalvovan.m.customersupport.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.platform.api.Result;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInfo {
	
	/**
	 * Assigned in the sendInfo callback just before makeLog is called; makeLog encrypts every
	 * non-empty field with it, so it relies on this being set first.
	 */
	static CipherOption cipherOption = null;
	
    /**
     * Static and shared across calls; sendInfo overwrites it only when params contain "cn", so an
     * earlier value persists otherwise.
     */
    static String countryCode = null;  // 국가코드
    /**
     * Overwritten by sendInfo only when params contain "d"; otherwise the previous value is kept.
     */
    static String kakaoId = null;      // 카카오아이디
	
	/**
	 * Stays null until some params carry "gameCode"; org.json's put with a null value removes the
	 * key, so "GameCode" is then absent from the snapshot.
	 */
	private static String gameCode = null;
	
	/**
	 * Returns true when the plaintext snapshot differs from the last one recorded. The parameters
	 * shadow the static fields, so filling them from preferences here does not change the statics.
	 * An empty argument falls back to the stored value, and a non-empty one is persisted so that
	 * later calls made with empty values reuse it.
	 */
	private static boolean checkLog(Context context, String countryCode, String kakaoId) {
		String tm_AppVersion = Build.VERSION.RELEASE; //안드로이드 버전 정보
    	String tm_model = Build.MODEL; // 단말명 정보
    	String tm_phone =  null;   //전화번호 정보
        // The line number is read only under the permission, since TelephonyManager refuses it
        // otherwise; even when it is granted, getLine1Number can return null.
        if (context.getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
    	    final TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	    tm_phone = PhoneNumberUtils.stringFromStringAndTOA(tMgr.getLine1Number(), 145);
        }
    	
    	// A null number becomes "" so that "y" is always put as a key rather than dropped, which
    	// keeps the snapshot shape stable between calls.
    	if (tm_phone == null) {
    		tm_phone = "";
    	}
    	
    	SharedPreferences pref = context.getSharedPreferences("accountInfo", 0);
    	if(TextUtils.isEmpty(countryCode)) {
    		countryCode = pref.getString("cn", "");
    	} else {
    		SharedPreferences.Editor prefEdit = pref.edit();
	        prefEdit.putString("cn", countryCode);
	        prefEdit.commit();
    	}
    	
        if(TextUtils.isEmpty(kakaoId)) {
    		kakaoId = pref.getString("kakaoId", "");
    	} else {
    		SharedPreferences.Editor prefEdit = pref.edit();
	        prefEdit.putString("kakaoId", kakaoId);
	        prefEdit.commit();
    	}
        
    	JSONObject info = new JSONObject();
    	try {
    		info.put("GameCode", gameCode);
			info.put("n", tm_AppVersion);
			info.put("l", tm_model);
			info.put("y", tm_phone);
			info.put("c", countryCode);
			info.put("o", 0);
			info.put("d", kakaoId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	boolean isAgree = false;
    	// Defaults to 0, so a first run counts as changed unless the snapshot string happens to
    	// hash to 0.
    	int logValue = pref.getInt("checkLog", 0);
    	// Only the hash is compared. For example, a new model name changes the string and, almost
    	// surely, its hash. Two different snapshots that share a hash would count as unchanged.
    	if (info.toString().hashCode() != logValue) {
    		isAgree = true;
    		
    		SharedPreferences.Editor prefEdit = pref.edit();
            // The new hash is stored before any key fetch or send. A fetch that fails or returns
            // "open" not equal to "true" is therefore not retried until the snapshot changes
            // again.
            prefEdit.putInt("checkLog", info.toString().hashCode());
            prefEdit.commit();
    	}
		
		return isAgree;
	}
	
	/**
	 * Performs the GET on a new thread, so the listener runs on that worker thread and not on the
	 * UI thread. A 200 response yields code 0 and a map built from the "result" array. Entries
	 * with a missing or empty "key" are skipped, and a repeated key keeps the last value. Any
	 * other status, or any exception during the request or JSON parsing, yields code -1 and a null
	 * map.
	 */
	private static void getGMC2(Context context, OnGetGMC2Listener listener) {
		final OnGetGMC2Listener callback = listener;
		
		new Thread(new Runnable() {
		    @Override
		    public void run() {
				String requestUrl = "https://mobileapi.example/v2/commonCs/getKey?serviceCode=account&localeCode=ko_kr&version=common&zone=real";
		    	HttpConnector httpConnector = new HttpConnector(requestUrl, "GET");
				
		    	HttpResponse httpResponse = null;
				try {
					httpResponse = httpConnector.execute(new HashMap<String, String>());
					HttpEntity httpEntity = httpResponse.getEntity();
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						String resultBody = EntityUtils.toString(httpEntity, "utf-8");
						// Process value
						JSONArray jsonArray = new JSONObject(resultBody).getJSONArray("result");
						
						Map<String, String> gmc2Map = new HashMap<String, String>();
						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							
							String key = jObject.optString("key", "");
							if (key.length() == 0)
								continue;
							
							String value = jObject.optString("value", "");
							
							gmc2Map.put(key, value);
						}
						
						Result result = new Result("EXAMPLE_SDK", 0, "success");
						callback.onGetGMC2(result, gmc2Map);
			        } else {
			        	Result result = new Result("EXAMPLE_SDK", -1, "");
			        	callback.onGetGMC2(result, null);
			        }
				} catch (Exception e) { 
					e.printStackTrace();
					Result result = new Result("EXAMPLE_SDK", -1, "");
					callback.onGetGMC2(result, null);
				}
			}
		}).start();
	}
	
	// 로그 값을 암호화하고, 이전에 보낸 로그와 달라진 경우에만 보낸다.
	static void makeLog(Context context, String countryCode, String kakaoId) {
		// makeLog rebuilds the same fields as checkLog, but encrypts each non-empty value with
		// cipherOption. Its change check is separate, using the full JSON string stored under
		// "log".
		String tm_AppVersion = Build.VERSION.RELEASE; //안드로이드 버전 정보
    	String tm_model = Build.MODEL; // 단말명 정보
    	String tm_phone =  null;   //전화번호 정보
        if (context.getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
    	    final TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	    tm_phone = PhoneNumberUtils.stringFromStringAndTOA(tMgr.getLine1Number(), 145);
        }
    	
    	if (tm_phone == null) {
    		tm_phone = "";
    	}
    	
    	SharedPreferences pref = context.getSharedPreferences("accountInfo", 0);
    	if(TextUtils.isEmpty(countryCode)) {
    		countryCode = pref.getString("cn", "");
    	} else {
    		SharedPreferences.Editor prefEdit = pref.edit();
	        prefEdit.putString("cn", countryCode);
	        prefEdit.commit();
    	}

    	if(TextUtils.isEmpty(kakaoId)) {
    		kakaoId = pref.getString("kakaoId", "");
    	} else {
    		SharedPreferences.Editor prefEdit = pref.edit();
	        prefEdit.putString("kakaoId", kakaoId);
	        prefEdit.commit();
    	}
        
    	JSONObject info = new JSONObject();
    	try {
    		info.put("GameCode", gameCode);
			// All puts share one try block, so if an encrypt call throws, the remaining fields are
			// skipped and the partial JSON still goes through the comparison and may be sent.
			info.put("n", SimpleCrypto.encrypt(tm_AppVersion, cipherOption));
			info.put("l", SimpleCrypto.encrypt(tm_model, cipherOption));
			// An empty number is written in plain under "y"; a non-empty one is encrypted and
			// written under "r" instead, so the key name differs between the two cases.
			if (TextUtils.isEmpty(tm_phone)) {
				info.put("y", tm_phone);
			} else {
				info.put("r", SimpleCrypto.encrypt(tm_phone, cipherOption));
			}
			
			// Empty values are put as they are, since there is nothing to encrypt.
			if (TextUtils.isEmpty(countryCode)) {
				info.put("c", countryCode);
			} else {
				info.put("c", SimpleCrypto.encrypt(countryCode, cipherOption));
			}
			info.put("o", 0);
			
			if (TextUtils.isEmpty(kakaoId)) {
				info.put("d", kakaoId);
			} else {
				info.put("d", SimpleCrypto.encrypt(kakaoId, cipherOption));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		// The default is "", so the first call after install always differs and sends.
		String writeInfo = pref.getString("log", "");
		if (info.toString().hashCode() != writeInfo.hashCode()) {
			SharedPreferences.Editor prefEdit = pref.edit();
	        // The string is saved before sendLog starts, so a failed send is not repeated for the
	        // same content.
	        prefEdit.putString("log", info.toString());
	        prefEdit.commit();
	        
	        sendLog(info);
		}
	}
	
	/**
	 * Public entry point. A null params map, or a map lacking a key, keeps the current static
	 * value. A key that is present with a null value sets the field to null.
	 */
	public static void sendInfo(final Context context, Map<String, String> params) {
		if(params != null && params.containsKey("cn"))
			countryCode = params.get("cn");
		
		if(params != null && params.containsKey("d"))
			kakaoId = params.get("d");
		
    	if(params != null && params.containsKey("gameCode"))
    		gameCode = params.get("gameCode");

        // 정보가 바뀐 경우에만 키를 받아 암호화된 로그를 보낸다
        if (checkLog(context, countryCode, kakaoId)) {
        	getGMC2(context, new OnGetGMC2Listener() {
				
				@Override
				public void onGetGMC2(Result result, Map<String, String> values) {
					// Nothing is sent unless the fetch succeeded and "open" is exactly "true";
					// checkLog has already recorded the snapshot by then.
					if (result.isSuccess() && values != null) {
						if (values.containsKey("open")) {
							String isUse = values.get("open");
							if(!TextUtils.isEmpty(isUse) && isUse.equals("true")) {
								String iv = values.get("iv");
								String key = values.get("key");
								
								cipherOption = null;
					        	// The key and iv come straight from the fetched map and are not
					        	// checked for presence here.
					        	cipherOption = new CipherOption("AES/CBC/PKCS7Padding", key, iv);

					        	// Runs on the getGMC2 worker thread, and reads the static fields
					        	// as they stand when the response arrives.
					        	makeLog(context, countryCode, kakaoId);
							}
						}
					}
				}
			});
        }
	}
	
	// 로그 보내기
	private static void sendLog(final JSONObject info) {
 		// Wraps the log in an envelope of fixed fields. I_LogDes holds the info object itself, so
 		// it is nested in the body JSON rather than embedded as a string. A JSONException during
 		// building is swallowed.
 		final JSONObject body = new JSONObject();
    	try {
			body.put("I_LogId", 1);
			body.put("I_LogDetailId", 200);
			body.put("I_PCSeq", 0); 
			body.put("I_GameCode", "examplegame");
			body.put("I_ChannelUserId", "");
			body.put("I_LogDes", info);
			body.put("I_ConnectIP", "0");
		} catch(JSONException e) {
		}
 		
 		new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	// The envelope is sent as a single request parameter named "body" that holds the
		    	// whole JSON string.
		    	HttpConnector httpConnector = new HttpConnector("https://log.example", "POST");
		    	httpConnector.addHeader("Content-Type", "application/x-www-form-urlencoded");
		    	
		    	HttpResponse httpResponse = null;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("body", body.toString());
					
					httpResponse = httpConnector.execute(params);
					HttpEntity httpEntity = httpResponse.getEntity();
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						String resultBody = EntityUtils.toString(httpEntity, "utf-8");
			        }
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
		}).start();
	}
}
