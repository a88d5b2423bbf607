/*
 * Drives an in-game customer support flow from a single shared instance: it opens a consult web
 * page in a dialog, and it runs a store-review prompt that can pay a reward. Each public entry
 * point first calls Session.initialize, and only once the session status reaches 2 does it
 * validate the caller's params map into fields. It then reads server URLs from Session constants
 * and either builds the consult URL or asks the review server what to show. The review path stores
 * activity, params and listener in fields because later callbacks reuse them: onActivityResult,
 * the reward and error dialogs, and onDestroy, which dismisses every dialog and drops those
 * references. Per-user review state is kept through DataManager, keyed by zone and pinId.
 */
package net.zalvovan.m.customersupport.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.customersupport.CustomerSupportListener;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state that persists across calls because getInstance always returns the same object, so
 * values set by an earlier call stay until overwritten.
 */
public class CustomerSupportImpl {

	public static final String TAG = "Zalvovan.CustomerSupport";
	/**
	 * Request code that onActivityResult matches before it asks for a review reward; it only works
	 * if the review dialog launches the store with this same code.
	 */
	public static final int REQUEST_CODE = 20140407;
	
	private final String osType = "DVTY0001"; //DVTY0001 is Android
	/**
	 * Default partner code, replaced by params "partnerCode" in initializeConsult and sent as
	 * partnerCode in the consult URL.
	 */
	private String partnerCode = "zalvovan";
	/**
	 * Fixed inquiry type, sent unchanged as consultType in every consult URL.
	 */
	private String consultType = "SDTY0003";
	/**
	 * Which consult screen to open, sent first in the query string; params "urlparam" overrides
	 * it.
	 */
	private String urlparam = "home";
	
	String pinId;
	String gameCode;
	private String mobileNumber;
	/**
	 * Copied from Session during initialization and passed to dialogs and network calls to turn on
	 * their logging.
	 */
	boolean isLogging = false;
	/**
	 * Read from Session before the review-info request; cleared in onDestroy, so a later reward
	 * request after onDestroy would pass null.
	 */
	CipherOption cipherOption;
	
	/**
	 * Set only by showReview and cleared when the reward or error dialog is dismissed or onDestroy
	 * runs; the dialog helpers do nothing when it is null.
	 */
	Activity activity;
	/**
	 * Request params from the latest showReview call, read again later for consultCn and for the
	 * sign-in extras.
	 */
	Map<String,Object> params;
	String domain;
	String market = "googlePlay";
	/**
	 * Store link chosen by getMarketUrl for the current market, handed to the review dialog and
	 * checked for a matching intent.
	 */
	String marketUrl;
	String reviewUrl;
	String reviewInfoUrl;
	/**
	 * "1" for one specific sign-in type and "0" for all others; it decides whether extra sign-in
	 * data is required and sent.
	 */
	String channelCode;
	
	/**
	 * Reward dialog texts, taken from the review-info response and shown later by
	 * showRewardReviewDialog.
	 */
	String rewardTitle;
	String rewardDesc;
	String buttonClose;
	
	/**
	 * Dialog references kept so onActivityResult and onDestroy can dismiss them; each show method
	 * replaces the previous reference.
	 */
	AskReviewDialog askReviewDialog;
	private ReviewDialog reviewDialog;
	ErrorDialog errorDialog;
	CustomerSupportDialog customerSupportDialog;
	RewardReviewDialog rewardReviewDialog;
	CustomerSupportListener customerSupportListener;
	
	/**
	 * Optional user details sent in the consult URL; each one is filled only when its key is
	 * present in params.
	 */
	private String consultCn;
	private String consultUserId;
	private String consultUserName;
	private String userEmail;
	private String userSms;

	/**
	 * The holder class is loaded on the first call, so the instance is built lazily and exactly
	 * once under the JVM's class-initialization rules.
	 */
	public static CustomerSupportImpl getInstance() {
		return CustomerSupportImplHolder.instance;
	}

	private CustomerSupportImpl() {
		
	}
	
	/**
	 * 유저 셋팅 데이터 수집
	 * @param context
	 * @param params
	 * @return 초기화 성공 여부
	 */
	final boolean initializeConsult(Context context, Map<String,Object> params) {
		// Returns false if the INTERNET permission or "pinId" is missing; while failing it builds
		// a report in sb but changes no fields.
		boolean isInit = true;
		
		boolean hasInternetPermission = Utils.checkPermission(context, "android.permission.INTERNET");
		StringBuffer sb = new StringBuffer();
		if (!hasInternetPermission) {
			sb.append("Permission Denied\n");
			sb.append("Please Check AndroidManifest\n");
			sb.append("<uses-permission android:name=\"android.permission.INTERNET\"/>\n");
			isInit = false;
		}

		// Phone-state permission is optional: without it there is only a warning and the mobile
		// number is skipped.
		boolean hasPhoneStatePermission = Utils.checkPermission(context, "android.permission.READ_PHONE_STATE");
		
		if(!hasPhoneStatePermission) {
			StringBuffer warning = new StringBuffer();
			warning.append("Permission Denied\n");
			warning.append("Please Check AndroidManifest\n");
			warning.append("<uses-permission android:name=\"android.permission.READ_PHONE_STATE\"/>\n");
			Log.w(TAG, warning.toString());
		}
		
		// "pinId" is the only required key; the other keys below are optional.
		if (!params.containsKey("pinId")) {
			sb.append("\n");
			sb.append("pinId not setting\n");
			sb.append("Please Check pinId\n");
			sb.append("params.put(\"pinId\", yourPinId)\n");
			isInit = false;
		}
		
		// Each optional field is set only when its key is present, so a value from an earlier call
		// stays when the key is left out later.
		if(isInit) {
			gameCode = Session.getGameCode();
			
			if(params.containsKey("pinId"))
				pinId = (String)params.get("pinId");
			
			if(hasPhoneStatePermission) {
				// 145 is PhoneNumberUtils.TOA_International, so the library adds a leading "+"
				// when the number has none; a null number stays null.
				mobileNumber = Utils.getMobileNumber(context);
				mobileNumber = PhoneNumberUtils.stringFromStringAndTOA(mobileNumber, 145);
			}

			isLogging = Session.isLogging();
			
			if(params.containsKey("consultCn"))
				consultCn = (String)params.get("consultCn");
			
			if(params.containsKey("consultUserId"))
				consultUserId = (String)params.get("consultUserId");
			
			if(params.containsKey("consultUserName"))
				consultUserName = (String)params.get("consultUserName");
			
			if(params.containsKey("userEmail"))
				userEmail = (String)params.get("userEmail");

			if(params.containsKey("userSms"))
				userSms = (String)params.get("userSms");

			if(params.containsKey("partnerCode"))
				partnerCode = (String)params.get("partnerCode");
			
			if(params.containsKey("urlparam"))
				urlparam = (String)params.get("urlparam");
		} else {
			sb.toString();
		}
		
		return isInit;
	}
	
	/**
	 * 리뷰 팝업 영역 데이터 수집
	 * @param context
	 * @param params
	 * @return 초기화 성공 여부
	 */
	final boolean initializeRewardReview(Context context, Map<String,Object> params) {
		// Same permission and pinId checks as the consult path, with three more keys required when
		// the channel code is "1".
		boolean isInit = true;

		boolean hasInternetPermission = Utils.checkPermission(context, "android.permission.INTERNET");
		StringBuffer sb = new StringBuffer();
		if (!hasInternetPermission) {
			sb.append("Permission Denied\n");
			sb.append("Please Check AndroidManifest\n");
			sb.append("<uses-permission android:name=\"android.permission.INTERNET\"/>\n");
			isInit = false;
		}
		
		if (!params.containsKey("pinId")) {
			sb.append("\n");
			sb.append("pinId not setting\n");
			sb.append("Please Check pinId\n");
			sb.append("params.put(\"pinId\", yourPinId)\n");
			isInit = false;
		}
		
		// Computed before validation because it decides which keys are required, and it stays set
		// even when validation fails.
		channelCode = convertChannelCode(Session.getSignType());
		if(channelCode != null && channelCode.equals("1")) {
			if(!params.containsKey("accessToken")) {
				sb.append("\n");
				sb.append("accessToken not setting\n");
				sb.append("Please Check accessToken\n");
				sb.append("params.put(\"accessToken\", yourAccessToken)\n");
				isInit = false;
			}
			if(!params.containsKey("client_id")) {
				sb.append("\n");
				sb.append("client_id not setting\n");
				sb.append("Please Check client_id\n");
				sb.append("params.put(\"client_id\", yourClient_id)\n");
				isInit = false;
			}
			if(!params.containsKey("sdkver")) {
				sb.append("\n");
				sb.append("sdkver not setting\n");
				sb.append("Please Check sdkver\n");
				sb.append("params.put(\"sdkver\", youSdkver)\n");
				isInit = false;
			}
		}
		
		// The market code is stored here because getMarketUrl, called later from the review-info
		// callback, depends on it.
		if(isInit) {
			gameCode = Session.getGameCode();

			pinId = (String)params.get("pinId");
			
			isLogging = Session.isLogging();
			
			// For example, a store name "TSTORE" becomes "tStore" because the comparison ignores
			// case; any unknown name falls back to the default code.
			market = convertMarketName(Session.getMarket());
		} else {
			sb.toString();
		}

		return isInit;
	}
	
	/**
	 * 인증 계정별 구간
	 * @param signType 인증 타입
	 * @return kakao 이면 1, 그 외 0
	 */
	private String convertChannelCode(String signType) {
		// Compares ignoring case; any other sign-in type gives "0".
		String code = "0";

		if(signType.equalsIgnoreCase("kakao")) {
			code = "1";
		}
		
		return code;
	}
	
	/**
	 * 컨설트에서 사용하는 마켓 코드값으로 변환
	 * @param marketName
	 * @return 마켓 코드
	 */
	private String convertMarketName(String marketName) {
		// Default code, also returned when no branch below matches.
		String code = "googlePlay";
		
		if(marketName.equalsIgnoreCase("google")) {
			code = "googlePlay";
		} else if(marketName.equalsIgnoreCase("tstore")) {
			code = "tStore";
		} else if(marketName.equalsIgnoreCase("olleh")) {
			code = "olleh";
		} else if(marketName.equalsIgnoreCase("nstore")) {
			code = "nStore";
		} 
		
		return code;
	}
	
	/**
	 * 컨설트 화면 파라미터 조합
	 * @param context
	 * @param consultUrl
	 * @return URL
	 */
	final String getConsultUrl(Context context, String consultUrl){
		// Relies on the fields filled by initializeConsult; every value is appended as
		// "&name=value" after the "?urlparam=" start.
		final String country = Session.getCountryCode();
		final String language = Locale.getDefault().getLanguage();
		
		String osVersion = android.os.Build.VERSION.RELEASE;
		String gameVersion = Utils.getAppVersion(context);
		String deviceName = android.os.Build.MODEL; 
		
		final StringBuffer consultUrlBuffer = new StringBuffer();
		// Most values go in without URL encoding; only device, consultUserName, userSms and
		// mobileNumber are encoded.
		consultUrlBuffer.append(consultUrl);
		//urlparam			화면 표시
		consultUrlBuffer.append("?urlparam=");
		consultUrlBuffer.append(urlparam);
		//gameCode			게임 코드
		consultUrlBuffer.append("&gameCode=");
		consultUrlBuffer.append(gameCode);
		//consultType		문의 유형
		consultUrlBuffer.append("&consultType=");
		consultUrlBuffer.append(consultType);
		//consultUserPinId	유저 PIN ID
		consultUrlBuffer.append("&consultUserPinId=");
		// consultUserPinId, pinId, nickName and userId all carry the same pinId value.
		consultUrlBuffer.append(pinId);
		//pinId				PIN ID
		consultUrlBuffer.append("&pinId=");
		consultUrlBuffer.append(pinId);
		//nickName			닉네임
		consultUrlBuffer.append("&nickName=");
		consultUrlBuffer.append(pinId);
		//userId			유저 ID
		consultUrlBuffer.append("&userId=");
		consultUrlBuffer.append(pinId);
		//partnerCode		파트너 코드
		consultUrlBuffer.append("&partnerCode=");
		consultUrlBuffer.append(partnerCode);
		//osType			os 구별값
		consultUrlBuffer.append("&osType=");
		consultUrlBuffer.append(osType);
		//osVersion			os 버전
		consultUrlBuffer.append("&osVersion=");
		consultUrlBuffer.append(osVersion);
		//gameVersion		게임 버전
		consultUrlBuffer.append("&gameVersion=");
		consultUrlBuffer.append(gameVersion);
		//lcCountry			국가 코드
		consultUrlBuffer.append("&lcCountry=");
		consultUrlBuffer.append(country);
		//lcLocale			언어 코드
		consultUrlBuffer.append("&lcLocale=");
		consultUrlBuffer.append(language);
		//device			단말명
		consultUrlBuffer.append("&device=");
		// The UTF-8 charset is required by the Java platform, so the catch branch that appends the
		// raw value should not run.
		try {
			consultUrlBuffer.append(URLEncoder.encode(deviceName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			consultUrlBuffer.append(deviceName);
		}
		//nickNameOpenFlag	컨설트에서 닉네임 표시 여부
		consultUrlBuffer.append("&nickNameOpenFlag=1");
		
		// Each optional parameter is added only when non-empty, so a null or "" value leaves its
		// key out of the URL.
		if(!TextUtils.isEmpty(consultCn)) {
			//consultCn			문의별 트래킹 ID
			consultUrlBuffer.append("&consultCn=");
			consultUrlBuffer.append(consultCn);
		} 
		
		if(!TextUtils.isEmpty(consultUserId)) {
			//consultUserId		유저 번호
			consultUrlBuffer.append("&consultUserId=");
			consultUrlBuffer.append(consultUserId);
		}
		
		if(!TextUtils.isEmpty(consultUserName)) {
			//consultUserName	유저 이름
			consultUrlBuffer.append("&consultUserName=");
			try {
				consultUrlBuffer.append(URLEncoder.encode(consultUserName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				consultUrlBuffer.append(consultUserName);
			}
		}
		
		if(!TextUtils.isEmpty(userEmail)) {
			//userEmail			유저 이메일
			consultUrlBuffer.append("&userEmail=");
			consultUrlBuffer.append(userEmail);
		}
		
		if(!TextUtils.isEmpty(userSms)) {
			//userSms			유저 SMS
			consultUrlBuffer.append("&userSms=");
			try {
				consultUrlBuffer.append(URLEncoder.encode(userSms, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				consultUrlBuffer.append(userSms);
			}
		}
		
		// For example "+821012345678" is encoded to "%2B821012345678", so the plus sign is not
		// read as a space.
		if(!TextUtils.isEmpty(mobileNumber)) {
			//mobileNumber		전화번호
			consultUrlBuffer.append("&mobileNumber=");
			try {
				consultUrlBuffer.append(URLEncoder.encode(mobileNumber, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				consultUrlBuffer.append(mobileNumber);
			}
		}

		return consultUrlBuffer.toString();
	}
	
	/**
	 * 보상 지급 팝업 표시
	 */
	final void showRewardReviewDialog() {
		// Needs the activity stored by showReview; if onDestroy or another dismiss has cleared it,
		// nothing is shown.
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					DialogInterface.OnDismissListener dissmissListener = new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialogInterface) {
							if(activity != null) {
								// Status 3 marks this user as rewarded, and showReview checks it
								// to stop later prompts.
								DataManager.saveReviewStatus(activity.getApplicationContext(), Session.getZone(), pinId, 3);
								
								if(customerSupportListener != null) {
									Result result = new Result("NETMARBLES_SDK", 0, "Rewarded");
									customerSupportListener.onCompleted(result, getJSONObject(true, "Rewarded"));
								}
								// Clearing the activity after the first dismiss makes a second
								// dismiss skip the save and the callback.
								activity = null;
							}
						}
					};
					
					// The dialog is not cancelable, so the user can leave it only in a way that
					// fires the dismiss listener.
					rewardReviewDialog = new RewardReviewDialog(activity);
					
					rewardReviewDialog.setRewardTitle(rewardTitle);
					rewardReviewDialog.setRewardDesc(rewardDesc);
					rewardReviewDialog.setButtonClose(buttonClose);

					rewardReviewDialog.setCancelable(false);
					rewardReviewDialog.setOnDismissListener(dissmissListener);
					rewardReviewDialog.show();
				}
			});
		}
	}
	
	/**
	 * 리워드 리뷰가 정상처리되지 않았을 때 팝업 표시
	 */
	final void showErrorDialog() {
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					DialogInterface.OnDismissListener dissmissListener = new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialogInterface) {
							// Clearing the activity here also stops any later
							// showRewardReviewDialog or showErrorDialog until showReview runs
							// again.
							activity = null;
						}
					};
					
					errorDialog = new ErrorDialog(activity);
					errorDialog.setCancelable(false);
					errorDialog.setOnDismissListener(dissmissListener);
					errorDialog.show();
					
					// The log key is the consult tracking ID when one was given, otherwise the
					// pinId.
					String tranKey;
					if(params.containsKey("consultCn"))
						tranKey = (String)params.get("consultCn");
					else 
						tranKey = pinId;
					ZalvovanLog.rewardFail(activity.getApplicationContext(), tranKey);
				}
			});
		}
	}
	
	/**
	 * 문의 하기 팝업 표시
	 * @param activity 현재 어플리케이션이 표시될 최상 위 액티비티
	 * @param consultUrl 
	 * @param consultHomeUrl 
	 * @param listener 연동 결과를 리스너에서 처리
	 */
	final void showWebViewDialog(final Activity activity, final String consultUrl, final String consultHomeUrl, final CustomerSupportListener listener) {
		// Any earlier consult dialog is not dismissed, only forgotten, and the URL is built at
		// display time from the current fields.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(customerSupportDialog != null)
					customerSupportDialog = null;
				
				String url = getConsultUrl(activity.getApplicationContext(), consultUrl);

				// A theme of 0 from Utils means none was set, so a translucent full-screen system
				// theme is used.
				int theme = Utils.getTheme(activity.getApplicationContext());
				if(theme == 0)
					theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
				
				boolean isLoggingWebViewClient = isLogging;
				customerSupportDialog = new CustomerSupportDialog(activity, theme, url);
				customerSupportDialog.setIsLogging(isLoggingWebViewClient);
				customerSupportDialog.setConsultHomeUrl(consultHomeUrl);
				customerSupportDialog.show();
				
				// Success is reported once the dialog is shown, not when the user closes it.
				if(listener != null) {
					Result result = new Result("NETMARBLES_SDK", 0, "success");
					listener.onCompleted(result, getJSONObject(true, "Consult shown"));
				}
			}
		});
	}
	
	/**
	 * 리뷰 화면에서 돌아왔을 때 보상 요청 및 결과에 따라 팝업 처리
	 * @param requestCode 요청 코드
	 * @param resultCode 결과 코드
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the review request code is handled, and only resultCode 0
		// (Activity.RESULT_CANCELED) goes on to the reward request.
		if(requestCode == REQUEST_CODE) {
			if(resultCode == 0) {
				if(askReviewDialog != null && askReviewDialog.isShowing()) {
					askReviewDialog.dismiss();
				}

				// On success with errorCode 0 this shows the reward dialog and logs; otherwise it
				// shows the error dialog and reports failure.
				NetworkListener callback = new NetworkListener() {
					public void onCompleted(Result result, JSONObject response) {
						if(result.isSuccess()) {
							int errorCode = response.optInt("errorCode", -1);
							String errorMessage = response.optString("errorMessage", "");

							// The reward code arrives encrypted; if decryption throws, the
							// encrypted text is logged as it is.
							String tranKey = response.optString("rewardCode", "");
							if(!TextUtils.isEmpty(tranKey)) {
								try {
									tranKey = SimpleCrypto.decrypt(tranKey, Session.getCipherOption());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							// Uses params and activity from showReview, so that call must have
							// come first.
							if(errorCode == 0) {
								showRewardReviewDialog();
								
								String consultTranKey;
								if(params.containsKey("consultCn"))
									consultTranKey = (String)params.get("consultCn");
								else 
									consultTranKey = pinId;
								
								ZalvovanLog.rewardSuccess(activity.getApplicationContext(), consultTranKey, tranKey);
							} else {
								showErrorDialog();
								if(customerSupportListener != null) {
									Result tmp = new Result("NETMARBLES_SDK", 65538, "CustomerSupport error code : " + errorCode + ", error message : " + errorMessage);
									customerSupportListener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
								}
							}
						} else {
							showErrorDialog();
							if(customerSupportListener != null)
								customerSupportListener.onCompleted(result, getJSONObject(false, result.getMessage()));
						}
					}
				};
				
				// Extra sign-in data is sent only for channel code "1", matching the keys
				// initializeRewardReview required.
				String extraData = null;
				if(channelCode != null && channelCode.equals("1"))
					extraData = getSignExtraData();
				Network.requestRewardGoodReview(reviewInfoUrl, pinId, channelCode, gameCode, cipherOption, domain, extraData, isLogging, callback);
			}
		}
	}
	
	/**
	 * 표시 중인 팝업을 닫고 참조 해제
	 */
	public void onDestroy() {
		// Each dialog is dismissed only if it was ever created; the references are then kept.
		if(customerSupportDialog != null)
			customerSupportDialog.dismiss();
		if(askReviewDialog != null)
			askReviewDialog.dismiss();

		if(rewardReviewDialog != null)
			rewardReviewDialog.dismiss();
		if(reviewDialog != null)
			reviewDialog.dismiss();
		if(errorDialog != null)
			errorDialog.dismiss();
		
		// Dropping these stops the dialog callbacks from reaching a finished activity or an old
		// listener.
		activity = null;
		cipherOption = null;
		customerSupportListener = null;
	}
	
	final void getMarketUrl(JSONObject marketUrl) {
		// Picks the package entry that matches the current market; optString returns "" when the
		// key is absent.
		if(market.equals("googlePlay")) {
			this.marketUrl = marketUrl.optString("googlePackage");
			if(!this.marketUrl.contains("market://details?id=")) {
				this.marketUrl = "market://details?id=" + this.marketUrl;
			}
		} else if(market.equals("olleh")) {
			this.marketUrl = marketUrl.optString("ollehPackage");
		} else if(market.equals("tStore")) {
			this.marketUrl = marketUrl.optString("tStorePackage");
		} else if(market.equals("nStore")) {
			this.marketUrl = marketUrl.optString("nStorePackage");
		} else {
			if(isLogging) {
				String message = "Market not supported : " + market;
			}
		}
	}
    
	/**
	 * 보상형 리뷰 후처리할 때 사용
	 * @return 암호화된 accessToken 을 포함한 JSON 문자열
	 */
	private String getSignExtraData() {
		// Returns null when params are empty or JSON building or encryption fails; only
		// accessToken is encrypted, with the cipherOption field.
		String encrypData = null;
		
		if(params != null && params.size() != 0) {
			String accessToken = (String)params.get("accessToken");
			String client_id = (String)params.get("client_id");
			String sdkver = (String)params.get("sdkver");
			
			try {
				JSONObject object = new JSONObject();
				object.put("accessToken", SimpleCrypto.encrypt(accessToken, cipherOption));
				object.put("client_id", client_id);
				object.put("sdkver", sdkver);
				encrypData = object.toString();
			} catch (Exception e) {
				e.printStackTrace();
				encrypData = null;
			}
		}
		
		return encrypData;
	}
	
	/**
	 * 클라이언트 내부에서 사용하는 JSON 객체
	 * @param success
	 * @param message
	 * @return
	 */
	final JSONObject getJSONObject(boolean success, String message) {
		// Builds the {"result": success, "message": message} object that goes with every listener
		// callback in this class.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result", success);
			jsonObject.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * 웹뷰 호출 전 매게변수 설정 및 유효성 검사 후 문의 화면 표시
	 * @param activity 현재 어플리케이션이 표시될 최상 위 액티비티
	 * @param params pinId 등 요청 파라미터
	 * @param customerSupportListener 연동 결과를 리스너에서 처리
	 */
	public void showConsult(final Activity activity, final Map<String,Object> params, final CustomerSupportListener customerSupportListener) {
		// The early return happens only when a listener exists; without one, the code goes on to
		// Session.initialize with the same arguments.
		if(activity == null && customerSupportListener != null) {
			Result result = new Result("NETMARBLES_SDK", 86017, "Activity is null");
			Log.e("Zalvovan.CustomerSupport", "Show consult failed - " + result);
			customerSupportListener.onCompleted(result, getJSONObject(false, result.getMessage()));
			return;
		}
		
		if((params == null || params.size() == 0) && customerSupportListener != null) {
			Result result = new Result("NETMARBLES_SDK", 86017, "Parameters is null");
			Log.e("Zalvovan.CustomerSupport", "Show consult failed - " + result);
			customerSupportListener.onCompleted(result, getJSONObject(false, result.getMessage()));
			return;
		}
		
		// Status 2 or more means the session is ready; a lower status reports resultCode with a
		// generic init failure.
		Session.StatusCallback statusCallback = new Session.StatusCallback() {
			public void onChanged(int resultCode, int status) {
				if(2 <= status) {
					if(initializeConsult(activity.getApplicationContext(), params)) {
						String consultUrl = Session.getConstants("customerSupport", "consult_url");
						String consultHomeUrl = Session.getConstants("customerSupport", "consult_home_url");
						// Both URLs must come from Session constants; if either is missing, the
						// message names each one that is absent.
						if(consultUrl != null && consultHomeUrl != null) {
							showWebViewDialog(activity, consultUrl, consultHomeUrl, customerSupportListener);
							
							// Logs using the consult tracking ID, or pinId straight from params if
							// none was given.
							String consultTranKey;
							if(params.containsKey("consultCn"))
								consultTranKey = (String)params.get("consultCn");
							else 
								consultTranKey = (String)params.get("pinId");
							ZalvovanLog.showConsultView(activity.getApplicationContext(), consultTranKey);
							
							// The pinId is sent under key "d" along with the session's game code.
							Map<String, String> data = new HashMap<String,String>();
							data.put("d", (String)params.get("pinId"));
							data.put("gameCode", Session.getGameCode());
							CheckInfo.sendInfo(activity.getApplicationContext(), data);
						} else {
							StringBuffer sb = new StringBuffer();
							if(consultUrl == null) {
								sb.append("GMC2 not contains consult_url");
							} 
							if(consultHomeUrl == null) {
								if(sb.length() > 0)
									sb.append("\n");
								sb.append("GMC2 not contains consult_home_url");
							} 
							
							if(customerSupportListener != null) {
								Result result = new Result("NETMARBLES_SDK", 65538, sb.toString());
								customerSupportListener.onCompleted(result, getJSONObject(false, sb.toString()));
							}
						}
					} else {
						if(customerSupportListener != null) {
							Result result = new Result("NETMARBLES_SDK", 86017, "Invalid parameter");
							Log.e("Zalvovan.CustomerSupport", "Show consult failed - " + result);
							customerSupportListener.onCompleted(result, getJSONObject(false, result.getMessage()));
						}
					}
				} else {
					Result tmp = new Result("NETMARBLES_SDK", resultCode, "Show consult init fail");
					if(customerSupportListener != null)
						customerSupportListener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
				}
			}
		};
		
		// All work above runs only from this callback, after the session has initialized.
		Session.initialize(activity, statusCallback);
	}
	
	/**
	 * 리뷰 요청 팝업 표시 여부 확인 및 팝업, 버튼 설정
	 * @param activity 현재 어플리케이션이 표시될 최상 위 액티비티
	 * @param params pinId 등 요청 파라미터
	 * @param listener 연동 결과를 리스너에서 처리
	 */
	public void showReview(final Activity activity, Map<String,Object> params, final CustomerSupportListener listener) {
		// Same early checks as showConsult; each one returns early only when a listener is
		// present.
		if(activity == null && listener != null) {
			Result result = new Result("NETMARBLES_SDK", 86017, "Activity is null");
			Log.e("Zalvovan.CustomerSupport", "Show review failed - " + result);
			listener.onCompleted(result, getJSONObject(false, result.getMessage()));
			return;
		}
		
		if((params == null || params.size() == 0) && listener != null) {
			Result result = new Result("NETMARBLES_SDK", 86017, "Parameter is null");
			listener.onCompleted(result, getJSONObject(false, result.getMessage()));
			return;
		} 

		// Stored in fields because onActivityResult and the dialog helpers run later without these
		// arguments.
		this.activity = activity;
		this.params = params;
		this.customerSupportListener = listener;
		
		// Handles the review-info response: it checks the market link, the open flag and the
		// rewarded flag, then decides whether to show the prompt.
		final NetworkListener callback = new NetworkListener() {
			public void onCompleted(Result result, JSONObject response) {
				if(result.isSuccess()) {
					int ERROR_SUCCESS = 0;

					// 응답값 처리에 따라 실제 처리 영역
					int errorCode = response.optInt("errorCode", -1);
					String errorMessage = response.optString("errorMessage", "");
					if(errorCode == ERROR_SUCCESS) {
						final String title = response.optString("title", "");
						final String description = response.optString("description", "");
						final String buttonMarket = response.optString("buttonMarket", "");
						final String buttonOpinion = response.optString("buttonOpinion", "");
						final String buttonLater1 = response.optString("buttonLater1", "");
						final String buttonLater2 = response.optString("buttonLater2", "");
						
						rewardTitle = response.optString("rewardTitle", "");
						rewardDesc = response.optString("rewardDesc", "");
						buttonClose = response.optString("buttonClose", "");

						// Sets marketUrl for the current market before it is validated below.
						JSONObject marketUrls = response.optJSONObject("marketUrl");
						getMarketUrl(marketUrls);
						
						// An empty package after removing the prefix means the config gave no
						// package, so the flow stops here.
						if(market.equals("googlePlay") && TextUtils.isEmpty(marketUrl.replace("market://details?id=", ""))) {
							if(listener != null) {
								String message = "Market url not supported : " + marketUrl + "\nPlease check your game config";
								Result tmp = new Result("NETMARBLES_SDK", 65538, message);
								listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
							}
							
							return;
						}
						
						// Stops when no installed app can handle the market link.
						boolean isAvailable = Utils.isAvailableIntent(activity.getApplicationContext(), marketUrl);
						if(!isAvailable) {
							//마켓 실행가능 판정
							if(listener != null) {
								String message = "Market url not supported : " + marketUrl + "\nPlease check your game config";
								Result tmp = new Result("NETMARBLES_SDK", 86017, message);
								listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
							}
						} else {
							// accessCount sets how often the prompt appears; 0 means it shows only
							// on the first access.
							int accessCount = response.optInt("accessCount", 0);
							boolean open = response.optBoolean("open", false);
							if(!open) {
								if(listener != null) {
									Result tmp = new Result("NETMARBLES_SDK", 65538, "Not Opend : Please check your game config");
									listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
								}
							} else {
								// A server-side reward is saved locally as status 3, so later
								// calls stop before any network request.
								boolean rewarded = response.optBoolean("rewarded", false);
								if(rewarded) {
									//이미 보상 받은 유저
									DataManager.saveReviewStatus(activity.getApplicationContext(), Session.getZone(), pinId, 3);
									if(listener != null) {
										Result tmp = new Result("NETMARBLES_SDK", 65538, "User already rewarded");
										listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
									}
								} else {
									// With accessCount 3, counts 0, 3 and 6 show the prompt while
									// 1, 2, 4 and 5 only increase the count; each call raises it
									// by one either way.
									final int currentReviewCount = DataManager.loadReviewCount(activity.getApplicationContext(), Session.getZone(), pinId);
									//처음이거나 노출 회수에 도달한 경우에만 팝업 표시
									if(currentReviewCount == 0 || (accessCount != 0 && currentReviewCount % accessCount == 0)) {
										activity.runOnUiThread(new Runnable() {
		
											public void run() {
												askReviewDialog = new AskReviewDialog(activity);
												askReviewDialog.setIsLogging(isLogging);
												askReviewDialog.setTitle(title);
												askReviewDialog.setDescription(description);
												askReviewDialog.setButtonMarket(buttonMarket);
												askReviewDialog.setButtonOpinion(buttonOpinion);
												askReviewDialog.setButtonLater1(buttonLater1);
												askReviewDialog.setButtonLater2(buttonLater2);
												askReviewDialog.setMarketUrl(marketUrl);
												
												String tranKey;
												if(params.containsKey("consultCn")) {
													tranKey = (String)params.get("consultCn");
													askReviewDialog.setConsultCn(tranKey);
												} else { 
													tranKey = pinId;
												}
												askReviewDialog.setPinId(pinId);
												// Builds e.g. "<reviewUrl>/reply/g1/99" when
												// gameCode is "g1".
												StringBuffer reviewUrl = new StringBuffer();
												reviewUrl.append(CustomerSupportImpl.this.reviewUrl);
												reviewUrl.append("/reply/");
												reviewUrl.append(gameCode);
												reviewUrl.append("/");
												reviewUrl.append("99");
												
												askReviewDialog.setReviewUrl(reviewUrl.toString());
												
												// Reports why the prompt closed without the market
												// being chosen: later, close, or back; choosing the
												// market sends nothing here and leaves the result to
												// onActivityResult.
												DialogInterface.OnDismissListener dissmissListener = new DialogInterface.OnDismissListener() {
													public void onDismiss(DialogInterface dialogInterface) {
														if(askReviewDialog.getIsUserClickLater()) {
															if(listener != null) {
																Result tmp = new Result("NETMARBLES_SDK", 65538, "User clicked later button");
																listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
															}
														} else if(askReviewDialog.getIsUserClickClose()) {
															if(listener != null) {
																Result tmp = new Result("NETMARBLES_SDK", 65538, "User clicked close button");
																listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
															}
														} else {
															if(!askReviewDialog.getIsUserClicMarket()) {
																if(listener != null) {
																	Result tmp = new Result("NETMARBLES_SDK", 65538, "User clicked back button");
																	listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
																}
															}
														}
													}
												};
												
												askReviewDialog.setOnDismissListener(dissmissListener);
												askReviewDialog.show();
												
												ZalvovanLog.showReviewView(activity.getApplicationContext(), tranKey);
												
												// The count is raised only after the dialog is
												// shown, on the UI thread.
												DataManager.saveReviewCount(activity.getApplicationContext(), Session.getZone(), pinId, (currentReviewCount + 1));	
											}
										});
										
									} else {
										// Skipped prompts still raise the count so the next
										// multiple of accessCount is reached.
										DataManager.saveReviewCount(activity.getApplicationContext(), Session.getZone(), pinId, (currentReviewCount + 1));
										
										if(listener != null) {
											String message = "Server Access Count : " + accessCount + " review open Count : " + currentReviewCount;
											Result tmp = new Result("NETMARBLES_SDK", 65538, message);
											listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
										}
									}
								}
							}
						}
					} else {
						if(listener != null) {
							Result tmp = new Result("NETMARBLES_SDK", 65538, "CustomerSupport error code : " + errorCode + ", server error message : " + errorMessage);
							listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
						}
					}
				} else {
					if(listener != null) {
						listener.onCompleted(result, getJSONObject(false, result.getMessage()));
					}
				}
			}
		};
						
		//SDK init
		Session.StatusCallback statusCallback = new Session.StatusCallback() {
			public void onChanged(int result, int status) {
				if(2 <= status) {
					if(initializeRewardReview(activity.getApplicationContext(), params)) {
						
						// Local status 2 or 3 ends the flow before any network request.
						int reviewStatus = DataManager.loadReviewStatus(activity.getApplicationContext(), Session.getZone(), pinId);
						if(reviewStatus == 2) {
							if(listener != null) {
								Result tmp = new Result("NETMARBLES_SDK", 65538, "Do not show review");
								listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
							}
							
							return;
						} else if(reviewStatus == 3) {
							if(listener != null) {
								Result tmp = new Result("NETMARBLES_SDK", 65538, "User already rewarded");
								listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
							}
							
							return;
						}
						
						// These three constants are refreshed on every call; the review request
						// needs reviewInfoUrl and reviewUrl.
						reviewInfoUrl = Session.getConstants("customerSupport", "review_info_url");
						reviewUrl = Session.getConstants("customerSupport", "review_url");
						domain = Session.getConstants("customerSupport", "domain");

						if(reviewInfoUrl != null && reviewUrl != null) {
							Map<String, String> data = new HashMap<String,String>();
							// The pinId goes under key "d" for channel "1" and under "cn" for all
							// others.
							if(channelCode.equals("1"))
								data.put("d", (String)params.get("pinId"));
							else
								data.put("cn", (String)params.get("pinId"));
							data.put("gameCode", (String)params.get("gameCode"));
							CheckInfo.sendInfo(activity.getApplicationContext(), data);
							
							// The cipher option is taken here and kept in a field for the later
							// reward request in onActivityResult.
							cipherOption = Session.getCipherOption();

							//리뷰 정보 요청
							Network.requestGoodReview(reviewInfoUrl, pinId, channelCode, gameCode, cipherOption, ".company.example", isLogging, callback);
						} else {
							if(listener != null) {
								Result tmp = new Result("NETMARBLES_SDK", 65538, "GMC2 not contains review_info_url or review_url");
								listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
							}
						}
					} else {
						if(listener != null) {
							Result tmp = new Result("NETMARBLES_SDK", 86017, "Invalid parameter");
							listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
						}
					}
				} else {
					Result tmp = new Result("NETMARBLES_SDK", result, "Show review init fail");
					if(listener != null)
						listener.onCompleted(tmp, getJSONObject(false, tmp.getMessage()));
				}
			}
		};
		
		// Fields set above are ready by the time this callback or the network callback runs.
		Session.initialize(activity, statusCallback);
	}

	/**
	 * 쿠키값 설정
	 * @param activity 현재 어플리케이션이 표시될 최상 위 액티비티
	 * @param url 쿠키 관련 URL
	 */
	@SuppressWarnings("deprecation")
	public void setCookie(Activity activity, String url) {
		// Uses pinId and gameCode already set by an initialize method; other values come from the
		// device and app.
		String deviceName = Build.MODEL;
		String gameVersion = Utils.getAppVersion(activity.getApplicationContext());
		
		//cookies 값 설정
		StringBuffer cookieBuffer = new StringBuffer();
		//pinId				PIN ID
		cookieBuffer.append("pinId=");
		cookieBuffer.append(pinId);
		
		//device			단말명
		cookieBuffer.append(";device=");
		cookieBuffer.append(deviceName);

		cookieBuffer.append(";osType=");
		cookieBuffer.append("ANDROID");

		//gameVersion		게임 버전
		cookieBuffer.append(";gameVersion=");
		cookieBuffer.append(gameVersion);

		//nickName			닉네임
		cookieBuffer.append(";nickName=");
		cookieBuffer.append(pinId);
		
		//nickNameOpenFlag	컨설트에서 닉네임 표시 여부
		cookieBuffer.append(";nickNameOpenFlag=1");
		
		//gameCode			게임 코드
		cookieBuffer.append(";gameCode=");
		cookieBuffer.append(gameCode);
		
		//userId			유저 ID
		cookieBuffer.append(";userId=");
		cookieBuffer.append(pinId);
			
		// Splitting on ";" gives one "name=value" pair per entry, because CookieManager.setCookie
		// takes one cookie per call.
		String cookies[] = cookieBuffer.toString().split(";");
		
		// The sync manager has to exist before CookieSyncManager.getInstance is called at the end.
		CookieSyncManager.createInstance(activity.getApplicationContext());
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		//remove previous value.
		String beforeCookies = cookieManager.getCookie(url);
		
		// An existing cookie is expired by setting it with a past date and then removing expired
		// cookies.
		if(beforeCookies != null) {
			String beforeCookie[] = beforeCookies.split(";");
			
			for(String tmp : beforeCookie) {
				String value[] = tmp.split("=");
				if(value.length > 0) {
					cookieManager.setCookie(url, value[0].trim() + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;");
					cookieManager.removeExpiredCookie();
					break;
				}
			}
		}
		
		// Each pair is set on its own for the same URL.
		for(String tmp : cookies) {
			cookieManager.setCookie(url, tmp);
		}

		// Calling sync asks the deprecated sync manager to write the cookie store to storage.
		CookieSyncManager syncManager = CookieSyncManager.getInstance();
		syncManager.sync();
	}

	/**
	 * 싱글톤 생성 클래스
	 */
	private static class CustomerSupportImplHolder {
		/**
		 * Built when the holder class is first loaded, which happens on the first getInstance
		 * call.
		 */
		static final CustomerSupportImpl instance = new CustomerSupportImpl();
	}
}
