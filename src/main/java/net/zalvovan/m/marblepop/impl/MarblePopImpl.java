/*
 * Singleton behind the marble pop screens: create checks its input, makes sure the Session is
 * ready, reads configuration from Session, sets web cookies and requests popup info.
 * MarblePopInfoCallback then stores the exit and web-view JSON and calls preLoading, which caches
 * the exit image on the calling thread and, on one thread per web view, each page's HTML and
 * images. Each preload task calls addCount then checkCount, and when the count reaches
 * serviceCount the create listener gets success and isCreated becomes true. The show methods build
 * ExitDialog, NoticeDialog or WebViewDialog from the shared fields, reaching the UI thread through
 * small Runnable classes, and onDestroy dismisses the dialogs and resets most fields.
 */
package net.zalvovan.m.marblepop.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.customersupport.impl.CheckInfo;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.marblepop.CallbackMarblePop;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.MarblePop.ExitType;
import net.zalvovan.m.marblepop.MarblePop.MarblePopType;
import net.zalvovan.m.marblepop.MarblePop.ViewType;
import net.zalvovan.m.marblepop.MarblePop.WebViewLocation;
import net.zalvovan.m.marblepop.MarblePop.WebViewType;
import net.zalvovan.m.marblepop.MarblePopCreateListener;
import net.zalvovan.m.platform.api.Result;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarblePopImpl {
	public final String TAG = "Zalvovan.Popup";
	
	/**
	 * Web-view location codes; showWebView(WebViewLocation, ...) maps the enum onto these same
	 * values 1, 2 and 3.
	 */
	public final int GAME_MAIN = 1;
	public final int EVENT_MENU = 2;
	public final int ETC_MENU = 3;
	
	public final int INTRO = 1;
	public final int INGAME = 2;
	
	private String requestUrl = null;
	private String noticeUrl = null;
	private String webviewUrl = null;
	String gameUrl = null;
	private String zalvovanGameCode = null;
	String moreLinkUrl = null;
	

	/**
	 * Raw body of the popup-info response; exitViewData and webViewData hold the exitView object
	 * and the webView.webViews array that MarblePopInfoCallback extracts from it.
	 */
	String responseData = null;
	String exitViewData = null;
	String webViewData = null;
	/**
	 * Web-view entries that the preload threads added because their stored date differs from
	 * today's; cleared at each preLoading and read by showWebView().
	 */
	ArrayList<JSONObject> showUrls = null;
	
	/**
	 * Layout id passed to every dialog; create looks it up by name, overwriting any value given
	 * earlier through setConfirmDialogResource.
	 */
	int confirmDialogResource;
	
	private NoticeDialog noticeDialog;
	ExitDialog exitDialog;
	private WebViewDialog webViewDialog;
	
	Activity currentActivity;
	MarblePopCreateListener currentMarblePopCreateListener;
	private CallbackMarblePop currentCallbackMarblePop;
	/**
	 * Dialog theme chosen in create from marblePopType and changed by the four-argument showExit,
	 * so a change there also applies to later notice and web-view dialogs.
	 */
	int theme;
	MarblePop.ExitType currentExitType;
	private int currentWebViewLocation;
	private MarblePop.WebViewType currentWebViewType;
	private String currentSignType;
	private String currentMarketValue;
	private String currentUserKey;
	private String currentAppId;
	private String currentSdkVersion;
	View.OnClickListener currentCloseGameListener;
	private String currentAccessToken;
	
	/**
	 * isShowExitDialog is true only while a public showExit is running or a show is pending for
	 * ExitDialogRunnable; isExitGame tells ExitDialogRunnable to rebuild exitDialog instead of
	 * reusing it.
	 */
	boolean isShowExitDialog = false;
	boolean isExitGame = false;
	private boolean isCreated = false;
	
	/**
	 * constantsServiceCount counts finished preload tasks under LOCK_COUNT; serviceCount is the
	 * total expected, one per web view plus one for the exit image.
	 */
	private Object LOCK_COUNT = new Object();
	private int constantsServiceCount = 0;
	private int serviceCount = 0;
	
	boolean isLogging = false;

	private MarblePopImpl() {
	};
	
	/**
	 * Holder idiom: the instance is built when getInstance first touches this class, and class
	 * initialization makes that happen once across threads.
	 */
	private static class MarblePopImplHolder
	{
		static final MarblePopImpl instance = new MarblePopImpl();
	}
	
	public static MarblePopImpl getInstance()
	{
		return MarblePopImplHolder.instance;
	}

	public void setConfirmDialogResource(int resource) {
		this.confirmDialogResource = resource;
	}

	/**
	 * Reduces the call to the map-based create: FULL_SCREEN becomes marblePopType "0" and any
	 * other type "1", and userKey is the only other entry.
	 */
	public void create(Activity g_activity, String appId, String sdkVersion,
			String userKey, SettingConfig settingConfig,
			MarblePop.MarblePopType marblePopType,
			MarblePopCreateListener g_marblePopCreateListener,
			MarblePop.MarketValuesType marketValuesType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userKey", userKey);
		if(marblePopType == MarblePopType.FULL_SCREEN)
		{
			params.put("marblePopType", "0");
		}
		else
		{
			params.put("marblePopType", "1");
		}
		create(g_activity, params, g_marblePopCreateListener);
	}
	
	public void create(Activity activity,
						Map<String, String> paramsMap,
						MarblePopCreateListener marblePopCreateListener)
	{
		// Errors here are reported through the listener before anything is stored, so the listener
		// must be non-null.
		if(activity == null) {
			Result result = new Result("NETMARBLES_SDK", 86017, "Activity is null");
			Log.e(TAG, "Create MoblePop failed. - " + result);
			marblePopCreateListener.onCreate(result);
			return;
		}
		if(paramsMap == null) {
			Result result = new Result("NETMARBLES_SDK", 86017, "Params is null");
			Log.e(TAG, "Create MoblePop failed. - " + result);
			marblePopCreateListener.onCreate(result);
			return;
		}
		
		currentActivity = activity;
		currentMarblePopCreateListener = marblePopCreateListener;
		
		// With a session status of 2 or higher the configuration is already available and creation
		// continues now; otherwise SessionInitCallback resumes it with the same map once
		// Session.initialize reports back.
		if(2 <= Session.getSessionStatus()) {
			create(paramsMap);
		}
		else {
			Session.initialize(currentActivity.getApplicationContext(), new SessionInitCallback(this, paramsMap, marblePopCreateListener));
		}
	}

	@SuppressLint("DefaultLocale")
	public void setMarketType(String marketValue) {
		String defaultMarketValue = marketValue.toLowerCase(Locale.getDefault());
		if (defaultMarketValue.equals("google")) {
			currentMarketValue = "google";
		} else if (defaultMarketValue.equals("tstore")) {
			currentMarketValue = "tStore";
		} else if (defaultMarketValue.equals("olleh")) {
			currentMarketValue = "olleh";
		} else if (defaultMarketValue.equals("nstore")) {
			currentMarketValue = "nStore";
		} else if (defaultMarketValue.equals("uplus")) {
			currentMarketValue = "uPlus";
		}
	}

	/**
	 * Enum form of the same mapping; unlisted constants fall to default and keep the previous
	 * value.
	 */
	public void setMarketType(MarblePop.MarketValuesType marketType) {
		switch (marketType) {
			case MVT_GOOGLE: {
				currentMarketValue = "google";
			}
				break;
	
			case MVT_TSTORE: {
				currentMarketValue = "tStore";
			}
				break;
	
			case MVT_OLLEH: {
				currentMarketValue = "olleh";
			}
				break;
	
			case MVT_NSTORE: {
				currentMarketValue = "nStore";
			}
				break;
			case MVT_UPLUS: {
				currentMarketValue = "uPlus";
			}
				break;
			default:
				break;
		}
	}

	public String getMarketType() {
		return currentMarketValue;
	}
	
	public void setUserKey(String userKey) {
		currentUserKey = userKey;
	}
	
	public String getUserKey() {
		return currentUserKey;
	}

	public String getAppId() {
		return currentAppId;
	}

	public String getSdkVersion() {
		return currentSdkVersion;
	}
	
	public String getAccessToken() {
		return currentAccessToken;
	}

	public boolean isCreated() {
		return isCreated;
	}
	
	public String getChannel() {
		return currentSignType;
	}

	/**
	 * SDK 내부적으로 호출
	 * */
	final void create(Map<String, String> paramsMap) {
		// The market value read from Session replaces anything set earlier through setMarketType;
		// userKey comes from the map.
		isLogging = Session.isLogging();
		zalvovanGameCode = Session.getGameCode();
		currentSignType = Session.getSignType();
		currentMarketValue = Session.getMarket();
		currentUserKey = paramsMap.get("userKey");
		
		if (isLogging) {
			StringBuffer sb = new StringBuffer();
			sb.append("create called\n");
			sb.append("configuraion Info");
			sb.append("\ngameCode ").append(zalvovanGameCode);
			sb.append("\nsignType ").append(currentSignType);
			sb.append("\nmarket ").append(currentMarketValue);
			sb.append("\nuserKey ").append(currentUserKey);
		}
	
		// Each failure below reports one Result to the create listener and returns, so later steps
		// can rely on the values checked before them.
		if (TextUtils.isEmpty(zalvovanGameCode)) {
			Result result = new Result("NETMARBLES_SDK" , 86017, "GameCode is null");
			Log.e(TAG, "Create MoblePop failed. - " + result);
			currentMarblePopCreateListener.onCreate(result);
			return;
		}
		
		// "0" and any unrecognized value give the fullscreen translucent theme; only "1" keeps the
		// status bar. The key must be present, because equals is called on its value.
		String marblePopType = paramsMap.get("marblePopType");
		if(marblePopType.equals("0")) {
			theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		}
		else if(marblePopType.equals("1")) {
			theme = android.R.style.Theme_Translucent_NoTitleBar;
		}
		else {
			theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		}
		
		// The user key is sent under a different parameter name for each of the two known sign
		// types; any other non-empty sign type sends only the game code.
		if (currentSignType != null && currentSignType.length() > 0) {
			Map<String, String> params = new HashMap<String, String>();
	
			if (currentSignType.equals("kakao")) {
				params.put("d", currentUserKey);
			} else if(currentSignType.equals("netmarbles")) {
				params.put("cn", currentUserKey);
			}
	
			params.put("gameCode", zalvovanGameCode);
			CheckInfo.sendInfo(currentActivity.getApplicationContext(), params);
		}
	
		
		// This sign type also needs appId, sdkVersion and accessToken in the map; they are stored
		// for the cookies and getters only after all three are found.
		if ("kakao".equals(currentSignType)) {
			String appId = paramsMap.get("appId");
			String sdkVersion = paramsMap.get("sdkVersion");
			String accessToken = paramsMap.get("accessToken");
			
			if(appId == null || sdkVersion == null || accessToken == null) {
				Result result = new Result("NETMARBLES_SDK" , 86017, "AppId or SDKVersion or AccessToken null");
				Log.e(TAG, "Create MoblePop failed. - " + result);
				currentMarblePopCreateListener.onCreate(result);
				return;
			}
			
			currentAppId = paramsMap.get("appId");
			currentSdkVersion = paramsMap.get("sdkVersion");
			currentAccessToken = paramsMap.get("accessToken");
		}
		
		confirmDialogResource = ResourceUtility.getLayoutId(currentActivity,
				"nm_confirm_dialog_no_titlebar");
		
		// All four URLs come from the marblePop constants group and are checked in this order, so
		// only the first missing one is reported.
		requestUrl = Session.getConstants("marblePop", "marblepop_url");
		noticeUrl = Session.getConstants("marblePop", "notice_url");
		webviewUrl = Session.getConstants("marblePop", "webview_url");
		gameUrl = Session.getConstants("marblePop", "game_info_url");
		
		if(TextUtils.isEmpty(requestUrl)) {
			Log.e(TAG, "GMC2 not contains requestUrl");
			
			Result result = new Result("NETMARBLES_SDK" , 65537, "Request URL is null");
			Log.e(TAG, "Create MoblePop failed. - " + result);
			currentMarblePopCreateListener.onCreate(result);
			return;
		}
		else if(TextUtils.isEmpty(noticeUrl)) {
			Result result = new Result("NETMARBLES_SDK" , 65537, "Notice URL is null");
			Log.e(TAG, "Create MoblePop failed. - " + result);
			currentMarblePopCreateListener.onCreate(result);
			return;
		}
		else if(TextUtils.isEmpty(webviewUrl)) {
			Result result = new Result("NETMARBLES_SDK" , 65537, "Webview URL is null");
			Log.e(TAG, "Create MoblePop failed. - " + result);
			currentMarblePopCreateListener.onCreate(result);
			return;
		}
		else if(TextUtils.isEmpty(gameUrl)) {
			Result result = new Result("NETMARBLES_SDK" , 65537, "Game URL is null");
			Log.e(TAG, "Create MoblePop failed. - " + result);
			currentMarblePopCreateListener.onCreate(result);
			return;
		}
	
		/** 쿠키 세팅 */
		Map<String, String> cookieParams = new HashMap<String, String>();
		
		// Cookie contents depend on sign type. The first branch adds the encrypted access token
		// and client details, and the second adds the game code; every branch adds time zone and
		// market. If encryption throws, no cookies are set, but creation still goes on to the info
		// request.
		if ("kakao".equals(currentSignType)) {
			
			try {
				String encryptedText = SimpleCrypto.encrypt(currentAccessToken,
						Session.getCipherOption());

				cookieParams.put("gameCode", zalvovanGameCode);
				cookieParams.put("accessToken", encryptedText);
				cookieParams.put("userId", currentUserKey);
				cookieParams.put("clientId", currentAppId);
				cookieParams.put("sdkVer", currentSdkVersion);
				cookieParams.put("channelingCode", "003");
				cookieParams.put("timeZone", getTimeZone());
				cookieParams.put("marketType", currentMarketValue);
	
				setCookie(cookieParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (currentSignType != null && currentSignType.contains("netmarbles")) {
			// This branch takes the game code through MarblePop.getZalvovanGameCode rather than
			// from the field read above.
			cookieParams.put("gameCode", MarblePop.getZalvovanGameCode());
			cookieParams.put("channelingCode", "001");
			cookieParams.put("timeZone", getTimeZone());
			cookieParams.put("marketType", currentMarketValue);
	
			setCookie(cookieParams);
		} else {
			cookieParams.put("timeZone", getTimeZone());
			cookieParams.put("marketType", currentMarketValue);
	
			setCookie(cookieParams);
		}
		
		// Creation finishes asynchronously: MarblePopInfoCallback receives the response and starts
		// preLoading.
		requestMarblePopInfo();
	}

	/**
	 * 쿠키 세팅
	 * SDK 내부적으로 호출
	 * */
	private void setCookie(Map<String, String> cookieParams) {
		// Each entry becomes a session-only cookie with its value URL-encoded as UTF-8. A null
		// value, such as a missing market, makes URLEncoder.encode throw; the generic catch
		// absorbs it, so that key gets no cookie but stays in the map given to DataManager.
		CookieSyncManager.createInstance(currentActivity.getApplicationContext());

		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		Set<String> keys = cookieParams.keySet();
		StringBuffer sb = new StringBuffer();
		
		for(String key : keys) {
			cookieParams.get(key);
			
			try {
				String cookieValue = String.format("%s=%s; path=/; domain=zalvovan.net; sessionOnly=TRUE;", 
						key, 
						URLEncoder.encode(cookieParams.get(key), "UTF-8"));
				
				sb.append(cookieValue);
				
				cookieManager.setCookie(".zalvovan.net", cookieValue);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		if(isLogging) {
			StringBuffer logSb = new StringBuffer();
			logSb.append("set cookie\n");
			logSb.append("url .zalvovan.net\n");
			logSb.append("value\n").append(sb.toString());
		}
		
		// Flushes the pending cookie writes, then stores the same map through
		// DataManager.setCookieMap.
		CookieSyncManager.getInstance().sync();
		DataManager.setCookieMap(cookieParams);
	}
	
	/**
	 * SDK 내부적으로 호출
	 * */
	private String getTimeZone() {
		// The formatter works in the default time zone, not the calendar's, so "Z" yields the
		// device offset. For example, +0900 is cut into +09 and 00 and becomes GMT+09:00, and
		// +0530 becomes GMT+05:30; the initial value is always replaced.
		String strTimeZone = "SystemDefault";

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
				Locale.getDefault());

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat("Z");
		strTimeZone = dateFormat.format(calendar.getTime());

		String hour = strTimeZone.substring(0, 3);
		String minute = strTimeZone.substring(3, 5);

		strTimeZone = "GMT" + hour + ":" + minute;

		return strTimeZone;
	}
	
	private void requestMarblePopInfo() {
		// The result arrives in MarblePopInfoCallback.onReceive.
		Network.requestMarblePopInfo(currentActivity.getApplicationContext(), requestUrl, new MarblePopInfoCallback(this));
	}
	
	final void preLoading() {
		// Resets the finished-task count, then runs the exit-image step on this thread before the
		// web-view step sets serviceCount. Because of that order, the exit step's checkCount(1)
		// compares against the previous serviceCount, which is 0 on a fresh or completed run. With
		// no web views, success is then reported once, by getShowUrls calling checkCount(1).
		constantsServiceCount = 0;
	
		getExitUrls();
		getShowUrls();
	}
	
	/**
	 * Synchronized so the preload threads each get a distinct count; checkCount compares the
	 * returned value, not a later read of the field.
	 */
	final int addCount() {
		int returnCount = 0;
		
		synchronized (LOCK_COUNT) {
			constantsServiceCount ++;
			
			returnCount = constantsServiceCount;
		}
		
		return returnCount;
	}
	
	final void checkCount(int count) {
		// Only an exact match succeeds, so only the task that brings the count to serviceCount
		// reports. For example, with two web views serviceCount is 3 and the third call finishes
		// creation. Resetting serviceCount to 0 keeps later counts, which start at 1, from
		// matching again.
		if(serviceCount == count) {
			isCreated = true;
			
			if (isLogging) {
				StringBuffer sb = new StringBuffer();
				
				sb.append("preLoading webViewPopUp End\n");
				
				sb.append("create completed");
			}
			
			Result result = new Result("NETMARBLES_SDK", 0, "success");
			currentMarblePopCreateListener.onCreate(result);
			
			serviceCount = 0;
		}
	}
	
	/**
	 * Caches the exit dialog's game image in the app files directory, named by the last path
	 * segment of game.imgUrl. Each branch, whether the URL is empty, the file is already cached,
	 * or the download succeeds or fails, counts one finished task.
	 */
	private void getExitUrls() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("preLoading exitPopUp Start").append("\n");
		
		JSONObject jsonObject = null;
		//exitViewData
		try {
			jsonObject = new JSONObject(exitViewData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONObject gameObject = jsonObject != null ? jsonObject.optJSONObject("game") : null;
		String longImgUrl = gameObject != null ? gameObject.optString("imgUrl") : "";
		
		sb.append("preLoading exitPopUp imageUrl").append("\n");
		sb.append(longImgUrl);
		sb.append("\n");

		if (TextUtils.isEmpty(longImgUrl)) {
			sb.append("preLoading exitPopUp imageUrl is Empty").append("\n");
			sb.append("preLoading exitPopUp End");
			
			if (isLogging) {
				sb.toString();
			}
			
			int count = addCount();
			checkCount(count);
			return;
		}

		String fileName = longImgUrl.substring(longImgUrl.lastIndexOf('/') + 1);
		String tempFileName = fileName + "temp";

		File imgFile = new File(currentActivity.getApplicationContext().getFilesDir(), fileName);
		File tempImgFile = new File(currentActivity.getApplicationContext().getFilesDir(), tempFileName);

		if (imgFile.exists()) {
			sb.append("preLoading exitPopUp image is already cached").append("\n");
			sb.append("preLoading exitPopUp End");
			
			if (isLogging) {
				sb.toString();
			}
			
			int count = addCount();
			checkCount(count);
		} else {
			if (saveBitmapToFile(longImgUrl, imgFile, tempImgFile)) {
				sb.append("preLoading exitPopUp image cache completed").append("\n");
				sb.append("preLoading exitPopUp End").append("\n");
				
				if (isLogging) {
					sb.toString();
				}
				
				int count = addCount();
				checkCount(count);
			} else {
				// A failed download still counts as finished, so creation can complete without the
				// image.
				if (imgFile.exists()) {
					imgFile.delete();
				}

				int count = addCount();
				checkCount(count);
			}
		}
	}
	
	/**
	 * Parses webViewData into a list, treating unparsable data as empty, and sets serviceCount to
	 * its size plus one for the exit step. It then starts one WebViewPreloadRunnable thread per
	 * entry, passing the stored date looked up for its fileUrl, and that thread decides whether
	 * the entry goes into showUrls.
	 */
	private void getShowUrls() {
		if (showUrls == null) {
			showUrls = new ArrayList<JSONObject>();
		}
		
		showUrls.clear();
		
		ArrayList<JSONObject> webViewList = new ArrayList<JSONObject>();
		try {
			JSONArray jsonArray = new JSONArray(webViewData);
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				webViewList.add(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		serviceCount = webViewList.size() + 1;
		
		// With no web views no thread will count, so completion is checked directly against
		// serviceCount 1, which the exit step has already reached.
		if (webViewList.size() == 0) {
			checkCount(serviceCount);
		} else {
			for (int i=0; i<webViewList.size(); i++) {
				JSONObject webViewObject = webViewList.get(i);
				
				String fileUrl =  webViewObject.optString("fileUrl");
				String date = DataManager.loadTransactions(currentActivity.getApplicationContext(), fileUrl);
				String fileType = webViewList.get(i).optString("webViewTypeCd");
				
				Runnable runnable = new WebViewPreloadRunnable(this,
																fileUrl,
																fileType,
																date,
																webViewObject);
				
				new Thread(runnable).start();
			}
		}
	}

	/**
	 * SDK 내부적으로 호출
	 * */
	final void getHTMLData(String webviewFileUrl) {
		//url에서 HTML을 가져와 이미지 주소를 로컬 파일 주소로 바꿔 저장
		String[] temp = webviewFileUrl.split("/");
		// The page's file name, the part after the last slash, is the key the HTML is stored
		// under; WebViewPreloadRunnable looks it up by the same name.
		String webviewFileName = temp[temp.length-1];
		HttpConnector connector = new HttpConnector(webviewFileUrl, "GET");
		HashMap<String, String> params = new HashMap<String, String>();

		String responseString;
	    // Any exception from the request, the decoding or the later steps is caught at the end and
	    // only printed; the method returns nothing, so its caller cannot tell whether anything was
	    // stored.
	    try {
				responseString = EntityUtils.toString(connector.execute(params).getEntity(), "utf-8");
				
				ArrayList<String> imageUrlList = new ArrayList<String>();			//이미지 주소 분리하기 위해 저장하는 리스트
				String regexData = "(?<=<img src=\")[^\"]*";		//img 태그 안에서 src 값을 가져오기 위한 문자열
				
				//responseString 값에서 img src 값을 imageUrlList에 넣음.
				Pattern p = Pattern.compile(regexData);
				Matcher m = p.matcher(responseString);
				while (m.find()) {
					imageUrlList.add(m.group());
				}
				
				String[] fileArray = new String[imageUrlList.size()];
				
				//img src 값을 분리하고 이미지를 다운로드 하기 위해 responseString을 <img src="기준으로 나눔.
				String regStr = "(?<=<img src=\")[^\"]*";
				// Splitting on the same pattern removes each URL and keeps the text around it:
				// a<img src="U">b gives the segments a<img src=" and ">b, so segment i is followed
				// by image i when the page is rebuilt.
				String[] dataArray = responseString.split(regStr);
				
				StringBuffer data = new StringBuffer();//image url만 file url로 교체하여 build
				StringBuffer imageFileName = new StringBuffer();//이미지 파일 이름 목록
				
				boolean isSuccess = true;
				
				//이미지 url 분리 및 저장.
				for (int i=0; i<imageUrlList.size(); i++) {
					String imageUrl = imageUrlList.get(i);
					
					// Each image is stored under its last path segment, so images with the same
					// file name in different folders share one local file.
					boolean isSuccessImage = saveBitmapFromUrl(imageUrl);
					
					if (!isSuccessImage) {
						isSuccess = false;
						if (isLogging) {
							StringBuffer sb = new StringBuffer();
							sb.append("WebViewFileName : ").append(webviewFileName);
							sb.append(" / ").append(i+1+"'s Image Download FAIL.");
						}
					} else {
						if (isLogging) {
							StringBuffer sb = new StringBuffer();
							sb.append("WebViewFileName : ").append(webviewFileName);
							sb.append(" / ").append(i+1+"'s Image Download SUCCESS.");
						}
					}
					
					String[] fileNameArray = imageUrl.split("/");
					fileArray[i] = fileNameArray[fileNameArray.length-1];
				}
				
				//file을 설정하고 data를 build
				for (int i=0; i<dataArray.length; i++) {
					String str = dataArray[i];
					data.append(str);
					
					if (i+1 <= fileArray.length) {
						// If onDestroy has cleared the activity in the meantime, the method stops
						// without storing anything.
						if (currentActivity == null) {
							return;
						}
						
						data.append("file://"+currentActivity.getFilesDir()+"/");
						data.append(fileArray[i]);
						imageFileName.append(fileArray[i]).append("/");
					}
				}
				
				//성공시 저장, 실패시 이전 사용.
				if (isSuccess) {
					if (isLogging) {
						StringBuffer sb = new StringBuffer();
						sb.append("WebViewFileName : ").append(webviewFileName);
						sb.append(" / ");
						sb.append("Image Download COMPLETE.");
					}
					
					DataManager.insertHtmlToDB(currentActivity.getApplicationContext(), webviewFileName, data.toString());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * SDK 내부적으로 호출
	 * */
	private boolean saveBitmapFromUrl(final String url) {
		// Returns true when the image is already cached or was downloaded, and false only when
		// saveBitmapToFile fails; getHTMLData uses this to decide whether the rewritten page is
		// stored.
		StringBuffer sb = new StringBuffer();
		sb.append("preLoading webViewPopUp imageUrl").append("\n");
		sb.append(url);
		sb.append("\n");
		
		String[] fileNameArray = url.split("/");
		String fileName = fileNameArray[fileNameArray.length-1];
		String tempFileName = fileName+"temp";
		
		File imgFile = new File(currentActivity.getApplicationContext().getFilesDir(), fileName);
		File tempImgFile = new File(currentActivity.getApplicationContext().getFilesDir(), tempFileName);
		
		if (imgFile.exists()) {
			sb.append("preLoading webViewPopUp image is already cached").append("\n");
			sb.append("preLoading webViewPopUp End");
			
			if (isLogging) {
				sb.toString();
			}
		} else {
			if (saveBitmapToFile(url, imgFile, tempImgFile)) {
				sb.append("preLoading webViewPopUp image cache completed").append("\n");
				
				if (isLogging) {
					sb.toString();
				}
			} else {
				if (imgFile.exists()) {
					imgFile.delete();
				}
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * SDK 내부적으로 호출
	 * */
	private boolean saveBitmapToFile(String imageUrl, File imgFile, File tempImgFile) {
		// Downloads into tempImgFile in 2048-byte chunks and renames it onto imgFile only after
		// the whole stream is copied, so imgFile appears only once complete. An IOException, a
		// malformed URL included, returns false from the catch after the finally block has closed
		// both streams.
		boolean result = false;
	
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(imageUrl);
		    is = url.openStream();
		    os = new FileOutputStream(tempImgFile);
		
		    byte[] b = new byte[2048];
		    int length;
		
		    while ((length = is.read(b)) != -1) {
		        os.write(b, 0, length);
		    }
		
		    is.close();
		    os.close();
		    result = true;
		} catch (IOException e) {
			return result;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		
		// Reached only after a complete copy, because every IOException returned above.
		if (tempImgFile != null && tempImgFile.canRead()) {
			if (tempImgFile.renameTo(imgFile)) {
				tempImgFile.delete();
			}
		}
		
		return result;
	}
	
	/**
	 * Kept in moreLinkUrl, which onDestroy does not reset, and passed to every ExitDialog built
	 * afterwards.
	 */
	public void setExitPopupMoreGameButtonLinkUrl(String moreLinkUrl) {
		this.moreLinkUrl = moreLinkUrl; 
	}
	
	/**
	 * SDK 내부적으로 호출
	 * */
	final void showExit() {
		// Internal entry reached from ShowExitRunnable; the dialog work happens in
		// ExitDialogRunnable on the UI thread.
		currentActivity.runOnUiThread(new ExitDialogRunnable(this));
	}

	public void showExit(Activity activity,
			View.OnClickListener closeGameListner) {
		// isShowExitDialog blocks a second call while one is being shown; it is true only while
		// the lines below run.
		if (!isShowExitDialog) {

			currentActivity = activity;
			
			if (TextUtils.isEmpty(gameUrl)) {
				gameUrl = "";
			}

			isShowExitDialog = true;

			// ExitType 설정
			if (currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				currentExitType = ExitType.PORTRAIT;
			} else {
				currentExitType = ExitType.LANDSCAPE;
			}

			currentCloseGameListener = closeGameListner;
			
			exitDialog = new ExitDialog(currentActivity, confirmDialogResource,
					currentCloseGameListener,
					android.R.style.Theme_Translucent_NoTitleBar, exitViewData,
					gameUrl, currentExitType, moreLinkUrl);
			
			exitDialog.show();

			isShowExitDialog = false;
			// isExitGame makes the next ExitDialogRunnable pass rebuild the dialog instead of
			// reusing this one.
			isExitGame = true;
		}
	}
	
	public void showExit(Activity activity,
						MarblePopType marblePopType, 
						ExitType exitType, 
						View.OnClickListener closeGameListner) {
		if(!isShowExitDialog) {
			currentActivity = activity;
			
			// Unlike the other overloads, this one updates the shared theme field, which later
			// notice and web-view dialogs also use.
			if(marblePopType == MarblePopType.FULL_SCREEN) {
				theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
			else {
				theme = android.R.style.Theme_Translucent_NoTitleBar;
			}
			
			if(gameUrl == null || gameUrl.length() == 0) {
				gameUrl = "";
			} 
			
			isShowExitDialog = true;
				
			currentExitType = exitType;
			currentCloseGameListener = closeGameListner;
			
			exitDialog = new ExitDialog(currentActivity,
					confirmDialogResource,
					currentCloseGameListener,
					theme,
					exitViewData,
					gameUrl,
					currentExitType, moreLinkUrl);
				
			exitDialog.show();
				
			isShowExitDialog = false;
			isExitGame = true;
		}
	}
	
	/** @deprecated MarblePopType parameter를 받는 함수를 사용바람 */
	@Deprecated
	public void showExit(ExitType exitType, View.OnClickListener closeGameListner) {
		
		// Uses the activity stored earlier; if none is set, for example after onDestroy, the call
		// does nothing.
		if (!isShowExitDialog && currentActivity != null) {

			if (TextUtils.isEmpty(gameUrl)) {
				gameUrl = "";
			}

			isShowExitDialog = true;

			// ExitType 설정
			if (currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				currentExitType = ExitType.PORTRAIT;
			} else {
				currentExitType = ExitType.LANDSCAPE;
			}
			currentCloseGameListener = closeGameListner;
			
			exitDialog = new ExitDialog(currentActivity,
											confirmDialogResource,
											currentCloseGameListener,
											android.R.style.Theme_Translucent_NoTitleBar,
											exitViewData,
											gameUrl,
											currentExitType, moreLinkUrl);
			
			exitDialog.show();

			isShowExitDialog = false;
			isExitGame = true;
		}
	}
	
	public void closeExit() {
		// exitDialog must already exist. Cancelling also marks the instance as not created, so
		// isCreated() stays false until create completes again.
		exitDialog.cancel();

		isExitGame = true;
		isCreated = false;
	}

	
	/**
	 * Location 1 first asks the server for the notice count and shows the list only when the count
	 * is non-zero; other locations show it at once on the UI thread. An empty notice URL, as
	 * before create, fails immediately.
	 */
	public void showNotice(int showLocation, CallbackMarblePop callbackMarblePop) {
		if(noticeUrl == null || noticeUrl.length() == 0) {
			callbackMarblePop.onFailed(ViewType.TYPE_NOTICE);
			return;
		}
		
		if (1 == showLocation) {
			getNoticeCount(new NoticeCountResponseCallback(this, callbackMarblePop));
		} else {
			currentActivity.runOnUiThread(new ShowNoticeRunnable(this, callbackMarblePop));
		}
	}
	
	public void showNotice(CallbackMarblePop callbackMarblePop) {
		// Reached on the UI thread through ShowNoticeRunnable or NoticeCountShowRunnable, because
		// it builds and shows a dialog.
		if(noticeUrl == null || noticeUrl.length() == 0) {
			callbackMarblePop.onFailed(ViewType.TYPE_NOTICE);
			return;
		}
		
		if(gameUrl == null || gameUrl.length() == 0) {
			gameUrl = "";
		} 
		
		currentCallbackMarblePop = callbackMarblePop;
		
		// The list page URL is the notice base, then the game code, then /list.
		String tempNoticeUrl = noticeUrl + "/" + zalvovanGameCode + "/list";
		
		/** noticeDialog load & show */
		noticeDialog = new NoticeDialog(currentActivity, confirmDialogResource, theme, tempNoticeUrl, gameUrl, currentCallbackMarblePop);
		noticeDialog.show();
	}
	
	/**
	 * One-method callback for a raw response body; NoticeCountCallback passes null to signal a
	 * failed request.
	 */
	interface HttpResponseCallback {
		void onResponse(String response);
	}
	
	/**
	 * POSTs the market type to <webviewUrl>/mobileNotice/<gameCode>/getNoticeCount;
	 * NoticeCountCallback turns the HTTP state into a body or null for the given callback.
	 */
	private void getNoticeCount(HttpResponseCallback callback) {
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(webviewUrl);
		urlSB.append("/mobileNotice");
		urlSB.append("/").append(zalvovanGameCode);
		urlSB.append("/getNoticeCount");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketType", currentMarketValue);
		
		HttpConnector.HttpCallback httpCallback = new NoticeCountCallback(this, callback);
		new HttpConnector(urlSB.toString(), "POST", "UTF-8")
				.executeUIThread(currentActivity, params, httpCallback);
	}
	
	/**
	 * Stores the request in shared fields and goes through a worker thread back to the UI thread,
	 * where showWebView() reads these fields; a second call made before that runs replaces them.
	 */
	public void showWebView(int showLocation, WebViewType webViewType, CallbackMarblePop callbackMarblePop) {
		currentWebViewLocation = showLocation;
		currentWebViewType = webViewType;
		currentCallbackMarblePop = callbackMarblePop;
		
		getResponse(GetResponseType.LOAD_WEBVIEW);
	}
	
	public void showWebView(WebViewLocation webViewLocation, WebViewType webViewType, CallbackMarblePop callbackMarblePop) {
		// Maps the enum to the same 1, 2, 3 codes as GAME_MAIN, EVENT_MENU and ETC_MENU, with 1 as
		// the fallback.
		switch (webViewLocation) {
		case GAME_MAIN:
			currentWebViewLocation = 1;
			break;
			
		case EVENT_MENU:
			currentWebViewLocation = 2;
			break;
			
		case ETC_MENU:
			currentWebViewLocation = 3;
			break;

		default:
			currentWebViewLocation = 1;
			break;
		}
		
		currentWebViewType = webViewType;
		currentCallbackMarblePop = callbackMarblePop;
		
		getResponse(GetResponseType.LOAD_WEBVIEW);
	}
	
	enum GetResponseType {
		LOAD_EXIT,
		LOAD_WEBVIEW
	}
	
	private void getResponse(final GetResponseType getResponseType) {
		// The thread only posts a runnable back to the UI thread, through GetResponseRunnable.
		Runnable runnable = new GetResponseRunnable(this, getResponseType);
		new Thread(runnable).start();
	}
	
	final void showWebView() {
		// When webViewData is null, as before the popup info arrives or after onDestroy, nothing
		// happens and the callback is not called.
		if (webViewData != null) {
			if (TextUtils.isEmpty(gameUrl)) {
				gameUrl = "";
			}
			
			// showUrls holds only the entries added by preload threads that have finished, so an
			// empty list reports a TYPE_POPUP failure instead of opening a dialog.
			if (showUrls != null && showUrls.size() > 0) {
				webViewDialog = new WebViewDialog(currentActivity,
						confirmDialogResource,
						currentWebViewLocation,
						currentWebViewType,
						theme,
						showUrls,
						gameUrl,
						currentCallbackMarblePop);
				
				webViewDialog.open();
			} else {
				Session.isLogging();
				currentCallbackMarblePop.onFailed(ViewType.TYPE_POPUP);
			}
		}
	}
	
	/**
	 * Same cookie format as setCookie, but for caller-supplied pairs and context; unlike setCookie
	 * it neither logs nor passes the map to DataManager.
	 */
	public void setCustomCookie(Context context, Map<String, String> params) {
		final CookieManager cookieManager = CookieManager.getInstance();
		CookieSyncManager.createInstance(context);
		cookieManager.setAcceptCookie(true);
		
		Set<String> keys = params.keySet();
		
		for(String key : keys) {
			params.get(key);
			
			try {
				String cookieValue = String.format("%s=%s; path=/; domain=zalvovan.net; sessionOnly=TRUE;", 
						key, 
						URLEncoder.encode(params.get(key), "UTF-8"));
				
				cookieManager.setCookie(".zalvovan.net", cookieValue);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		CookieSyncManager.getInstance().sync();
	}

	public String getZalvovanGameCode() {
		return zalvovanGameCode;
	}
	
	/**
	 * Dismisses any open dialog and drops the references to the activity and listeners, so create
	 * must run again before further use. isShowExitDialog and moreLinkUrl keep their values.
	 */
	public void onDestroy() {
		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}

		if (exitDialog != null) {
			exitDialog.dismiss();
		}

		if (webViewDialog != null) {
			webViewDialog.dismiss();
		}
		
		currentActivity = null;
		currentMarblePopCreateListener = null;
		currentCallbackMarblePop = null;
		theme = 0;
		currentExitType = null;
		currentCloseGameListener = null;
		currentWebViewLocation = 0;
		currentWebViewType = null;
		currentMarketValue = null;
		requestUrl = null;
		noticeUrl = null;
		webviewUrl = null;
		gameUrl = null;
		zalvovanGameCode = null;
		responseData = null;
		exitViewData = null;
		webViewData = null;
		showUrls = null;
		noticeDialog = null;
		exitDialog = null;
		webViewDialog = null;
		confirmDialogResource = 0;
		
		isExitGame = false;
		isCreated = false;
		currentSignType = null;
		currentUserKey = null;
		currentAppId = null;
		currentSdkVersion = null;
		currentAccessToken = null;
		constantsServiceCount = 0;
		serviceCount = 0;
		isLogging = false;
	}
	
}
