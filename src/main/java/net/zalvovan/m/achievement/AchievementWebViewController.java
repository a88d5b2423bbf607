/*
 * Opens a full-screen achievement web page in a dialog and reports completed achievement tasks to
 * a server. Both public entry points, show(Activity, Map) and reportAchievement, first need a
 * session status of at least 2 and run Session.initialize when it is lower. The show path runs on
 * the UI thread: it adds market, game, channeling, time-zone and encrypted token values to the
 * caller's map, then sets cookies on a cached WebViewDialog and loads the achievement URL,
 * reporting progress through listener_. The report path validates the map and sign-in state, skips
 * codes already saved locally by DataManager, and otherwise posts through Network, answering the
 * AchivementListener with a Result and a small JSON object. The fields hold state from the last
 * show call and the one cached dialog.
 */
package net.zalvovan.m.achievement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.zalvovan.m.Session;
import net.zalvovan.m.achievement.dialog.WebViewDialog;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONException;
import org.json.JSONObject;

/*
It opens Achievement web pages and reports accomplished events.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AchievementWebViewController {
    public static final String VERSION = "1.3.1";
    public static final String RELEASE = "r3";
    /**
     * Joins the two constants with an underscore, giving "1.3.1_r3".
     */
    public static final String ACHIEVEMENT_VERSION = VERSION + "_" + RELEASE;
    public static final String TAG = "ZalvovanS.Achievement";

    /**
     * Read when each dialog or show event fires, not when the dialog is built, so a later
     * setListener also applies to an existing dialog; null means events are dropped.
     */
    AchievementWebViewListener listener_;
    String achievementUrl_;
    String gameInfoUrl_;
    /**
     * Paired with dialogActivity_ to cache one dialog per activity; getWebViewDialog builds a new
     * one whenever the activity reference changes.
     */
    private WebViewDialog webViewDialog_;
    private Activity dialogActivity_;
    /**
     * Set by the public show before the UI-thread work starts; the private show depends on it
     * through runOnUiThread and getWebViewDialog.
     */
    Activity activity;
    String marketType;
    String marketName;
    /**
     * Taken from the "titleBar" entry of the map in the private show and read when a new dialog is
     * built.
     */
    String title;
    int dialogId;

    /**
     * Check whether achievement of Kakao parameters is valid.
     *
     * @param params This parameter is parameters to use in Kakao achievement API.
     * @return Returns whether parameters are valid.
     */
    private boolean checkKakaoParameter(Map<String, String> params) {
        // Every key is checked before returning, so one log message lists every missing key rather
        // than only the first.
        boolean isValid = true;
        StringBuffer buffer = new StringBuffer();

        // Only key presence is tested, so a key mapped to null still counts as set.
        if (!params.containsKey("accessToken")) {
            buffer.append("\naccessToken not setting\n");
            buffer.append("Please Check accessToken\n");
            buffer.append("params.put(\"accessToken\", yourAccessToken)\n");
            isValid = false;
        }
        if (!params.containsKey("clientId")) {
            buffer.append("\nclientId not setting\n");
            buffer.append("Please Check clientId\n");
            buffer.append("params.put(\"clientId\", yourClientId)\n");
            isValid = false;
        }
        if (!params.containsKey("sdkVer")) {
            buffer.append("\nssdkVernot setting\n");
            buffer.append("Please Check sdkVer\n");
            buffer.append("params.put(\"sdkVer\", yousdkVer)\n");
            isValid = false;
        }
        if (!isValid) {
            Log.e(TAG, buffer.toString());
        }
        return isValid;
    }

    /**
     * Check whether achievement parameters are valid.
     *
     * @param context  This is Context.
     * @param params   This parameter is parameters to use in achievement API.
     * @param listener This parameter is callback that notifies the application of the result of achieve.
     * @return Returns whether parameters are valid.
     */
    private boolean checkRequiredParameter(Context context, Map<String, String> params, AchivementListener listener) {
        // Checks run in a fixed order and the first failure decides the outcome: it logs, sends
        // exactly one onCompleted with result false to the listener if there is one, and returns
        // false. On success nothing is sent.
        boolean isValid = true;

        if (context == null) {
            isValid = false;
            Log.e(TAG, "Context is null");

            if (listener != null) {
                Result result = new Result("NETMARBLES_SDK", 86018, "Context is null");
                listener.onCompleted(result, getJSONObject(false, "Context is null"));
            }
        } else if (params == null || params.size() == 0) {
            isValid = false;
            Log.e(TAG, "Parameters is null or size 0");

            if (listener != null) {
                Result result = new Result("NETMARBLES_SDK", 86018, "Parameters is null or size 0");
                listener.onCompleted(result, getJSONObject(false, "Parameters is null or size 0"));
            }
        } else if (!params.containsKey("achievementCode")) {
            if (listener != null) {
                Result result = new Result("NETMARBLES_SDK", 86017, "Invalid parameter");
                listener.onCompleted(result, getJSONObject(false, "Invalid parameter"));
            }
            isValid = false;
            StringBuffer buffer = new StringBuffer();
            buffer.append("\nachievementCode not setting\n");
            buffer.append("Please Check achievementCode\n");
            buffer.append("params.put(\"achievementCode\", yourAchievementCode)\n");
            Log.e(TAG, buffer.toString());
        } else if (!params.containsKey("userId")) {
            if (listener != null) {
                Result result = new Result("NETMARBLES_SDK", 86017, "Invalid parameter");
                listener.onCompleted(result, getJSONObject(false, "Invalid parameter"));
            }
            isValid = false;
            StringBuffer buffer = new StringBuffer();
            buffer.append("\nuserId not setting\n");
            buffer.append("Please Check userId\n");
            buffer.append("params.put(\"userId\", yourUserId)\n");
            Log.e(TAG, buffer.toString());
        } else {
            // This URL is needed twice: it must be configured, and for non-kakao sign types it is
            // the URL whose cookies prove sign-in.
            String taskStatementUrl = Session.getConstants("achievement", "task_statement_url");

            if (TextUtils.isEmpty(taskStatementUrl)) {
                isValid = false;
                String message = "GMC2 not contains task_statement_url";
                Log.e(TAG, message);
                if (listener != null) {
                    Result result = new Result("NETMARBLES_SDK", 65537, "Achievement URL is null");
                    listener.onCompleted(result, getJSONObject(false, message));
                }
            } else {
                // The comparison is case-sensitive and assumes getSignType returns non-null; kakao
                // sign-ins are checked by token parameters, all others by cookie.
                if (Session.getSignType().equals("kakao")) {
                    if (checkKakaoParameter(params) == false) {
                        if (listener != null) {
                            Result result = new Result("NETMARBLES_SDK", 86017, "Invalid parameter");
                            listener.onCompleted(result, getJSONObject(false, "Invalid parameter"));
                        }
                        isValid = false;
                    }
                } else {
                    // Network.requestTaskStatement repeats this cookie check and takes the
                    // PublicToken cookie from it, so passing here lets the request build its
                    // Cookie header.
                    CookieManager cookieManager = CookieManager.getInstance();
                    String strCookie = cookieManager.getCookie(taskStatementUrl);

                    if (strCookie == null || strCookie.contains("PublicToken") == false) {
                        isValid = false;
                        String message = "Not Authenticated. Please Check your sign. Cookie not contains PublicToken";
                        Log.e(TAG, message);
                        if (listener != null) {
                            Result result = new Result("NETMARBLES_SDK", 65540,
                                    message);
                            listener.onCompleted(result, getJSONObject(false, message));
                        }
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Case-insensitive mapping with "google" as the default for any other value; for example
     * "TSTORE" gives "tStore" and "foo" gives "google".
     */
    final String convertMarketName(String market) {
        String marketName = "google";

        if (market.equalsIgnoreCase("google"))
            marketName = "google";
        else if (market.equalsIgnoreCase("tstore"))
            marketName = "tStore";
        else if (market.equalsIgnoreCase("olleh"))
            marketName = "olleh";
        else if (market.equalsIgnoreCase("nstore"))
            marketName = "nStore";
        else if (market.equalsIgnoreCase("uplus"))
            marketName = "uPlus";

        return marketName;
    }

    /**
     * Same markets as convertMarketName, mapped to codes; for example "uplus" gives "006", and
     * unknown values give "001".
     */
    final String convertMarketType(String market) {
        String marketType = "001";

        if (market.equalsIgnoreCase("google"))
            marketType = "001";
        else if (market.equalsIgnoreCase("nstore"))
            marketType = "005";
        else if (market.equalsIgnoreCase("olleh"))
            marketType = "004";
        else if (market.equalsIgnoreCase("tstore"))
            marketType = "003";
        else if (market.equalsIgnoreCase("uplus"))
            marketType = "006";

        return marketType;
    }

    /**
     * Only "kakao" in any letter case gives "003"; every other sign type gives "001".
     */
    final String convertChannelingCode(String loginType) {
        String channelingCode = "001";

        if (loginType.equalsIgnoreCase("kakao"))
            channelingCode = "003";
        else
            channelingCode = "001";

        return channelingCode;
    }

    /**
     * Builds the {"result", "message"} object sent to listeners alongside each Result. If message
     * is null, org.json's put drops the key, so the object then carries only "result".
     */
    final JSONObject getJSONObject(boolean result, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The dialog is created once per activity and then reused. Later calls with the same activity
     * ignore their arguments and the current title.
     */
    final WebViewDialog getWebViewDialog(Activity activity, String gameCode, String channelingUserId, String url, String marketCode, int dialogId) {
        // Activities are compared by reference, so switching to another activity rebuilds the
        // dialog and ties it to the new window.
        if (webViewDialog_ == null || dialogActivity_ != activity) {
            dialogActivity_ = activity;
            // Uses the current title field, so the private show must set title before calling this
            // method.
            webViewDialog_ = new WebViewDialog(activity, title, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, gameCode, channelingUserId, url, marketCode, dialogId,
                    new WebViewDialog.WebViewDialogListener() {
                        @Override
                        public void onCloseWebView() {
                            if (listener_ != null)
                                listener_.onWebViewClosed(AchievementWebViewController.this);
                        }

                        @Override
                        public void onReceiveReward() {
                            if (listener_ != null)
                                listener_.onReceiveReward(AchievementWebViewController.this);
                        }

                    });
        }
        return webViewDialog_;
    }

    /**
     * Expects the activity field to be set already. All work is posted to the UI thread, so this
     * returns before the dialog exists and any outcome arrives through listener_.
     */
    final void show(final Map<String, String> params) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String market = Session.getMarket();
                marketName = convertMarketName(market);
                marketType = convertMarketType(market);
                String channelingCode = convertChannelingCode(Session.getSignType());

                // The caller's map is changed in place, so it must allow put; these values are
                // later passed to setCookie.
                params.put("marketType", marketType);
                params.put("gameCode", Session.getGameCode());
                params.put("channelingCode", channelingCode);

                // The layout id is looked up by name at runtime and passed to the dialog
                // constructor.
                dialogId = ResourceUtility.getLayoutId(activity, "nm_confirm_dialog_no_titlebar");
                CipherOption cipherOption = Session.getCipherOption();
                achievementUrl_ = Session.getConstants("achievement", "achievement_url");
                gameInfoUrl_ = Session.getConstants("achievement", "game_info_url");
                Session.isLogging();

                try {// Encrypt Access Token
                    // The title is read inside the try, before getWebViewDialog, so a new dialog
                    // is built with it.
                    title = (String) params.get("titleBar");
                    String accessToken = (String) params.get("accessToken");
                    // Only a present token is replaced by its encrypted form; without one the map
                    // carries no accessToken.
                    if (accessToken != null) {
                        accessToken = SimpleCrypto.encrypt(accessToken, cipherOption);
                        params.put("accessToken", accessToken);
                    }
                    params.put("reference", achievementUrl_);
                    params.put("achievementVersion", VERSION);

                    String url = achievementUrl_;
                    // The Calendar's GMT zone does not affect the result: format() below uses the
                    // formatter's own default zone, so the offset is the device's.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                            Locale.getDefault());
                    Date currentLocalTime = calendar.getTime();
                    DateFormat date = new SimpleDateFormat("Z", Locale.getDefault());
                    String localTime = date.format(currentLocalTime);
                    // Turns the four-digit "Z" offset into GMT form, for example "+0900" becomes
                    // "GMT+09:00" and "-0530" becomes "GMT-05:30".
                    localTime = "GMT" + localTime.substring(0, 3) + ":" + localTime.substring(3, 5);
                    params.put("timeZone", localTime);

                    String userId = (String) params.get("userId");
                    String gameCode = (String) params.get("gameCode");
                    // userId is required by the report path but not here; gameCode was put into
                    // the map above from the session.
                    WebViewDialog dlg = getWebViewDialog(activity, gameCode, userId, gameInfoUrl_, marketName, dialogId);
                    // Cookies built from the enriched map are set before the dialog is shown and
                    // before the first page load.
                    dlg.setCookie(url, params);
                    dlg.show();
                    dlg.loadWebFirst(url);

                    // Sent only after the load call returned without throwing.
                    if (listener_ != null)
                        listener_.onWebViewOpend(AchievementWebViewController.this);

                    ZalvovanLog.showAchievement(activity, gameCode, userId);
                } catch (Exception e) {
                    if (listener_ != null)
                        listener_.onWebViewFailed(AchievementWebViewController.this);
                }
            }
        });
    }

    /**
     * Reports the user's task statement for an achievement code, unless it was already reported.
     *
     * @param context  This is Context of Activity.
     * @param params   This parameter is parameters to use in achievement API.
     * @param listener This parameter is callback that notifies the application of the result of achieve.
     */
    final void taskStatement(final Context context, final Map<String, String> params, final AchivementListener listener) {
        // A failed check has already notified the listener, so this method only stops.
        if (checkRequiredParameter(context, params, listener) == false)
            return;

        final String userId = params.get("userId");
        final String achievementCode = params.get("achievementCode");
        String accessToken = params.get("accessToken");
        String clientId = params.get("clientId");
        String sdkVer = params.get("sdkVer");

        // The local flag is keyed by zone, userId and achievementCode, so each user and code is
        // reported once per zone on this device.
        boolean isSetReward = DataManager.loadTaskStatement(context, Session.getZone(), userId, achievementCode);

        // An already-saved code is answered at once as an error, and no request is sent.
        if (isSetReward) {
            if (listener != null) {
                Result result = new Result("NETMARBLES_SDK", 65538, "Already user task statement");
                listener.onCompleted(result, getJSONObject(false, "Already user task statement"));
            }
            Session.isLogging();
        } else {
            HttpConnector.HttpCallback callback = new HttpConnector.HttpCallback() {
                @Override
                public void onReceive(int result, String resultBody) {
                    // The value is read once so both log blocks in this callback agree.
                    final boolean isLogging = Session.isLogging();
                    if (isLogging) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("Response : ");
                        buffer.append(resultBody);
                        Log.d(TAG, buffer.toString());
                    }

                    // result is the transport outcome; 0 means a response arrived, and the
                    // server's own resultCode is then read from the body.
                    if (result == 0) {
                        try {
                            JSONObject resultJson = new JSONObject(resultBody);

                            // A missing resultCode becomes -1, so it goes to the server-error
                            // branch.
                            int resultCode = resultJson.optInt("resultCode", -1);
                            String resultMessage = resultJson.optString("resultMessage");

                            // The listener hears of success before the flag is saved, so a
                            // listener that reports again at once still gets a request rather than
                            // the already-reported answer.
                            if (resultCode == 0) {
                                if (listener != null) {
                                    Result res = new Result("NETMARBLES_SDK", 0, "Success");
                                    listener.onCompleted(res, getJSONObject(true, resultMessage));
                                }
                                // Saved only after the server returns resultCode 0, so failures
                                // leave the code open for another attempt.
                                DataManager.saveTaskStatement(context, Session.getZone(), userId, achievementCode);
                                if (isLogging) {
                                    String str = "Save task Statement " + achievementCode;
                                    Log.d(TAG, str);
                                }
                            } else {
                                if (listener != null) {
                                    Result res = new Result("NETMARBLES_SDK", 65538,
                                            "Achievement Server Error : " + resultCode + ", message : " + resultMessage);
                                    listener.onCompleted(res, getJSONObject(false, resultMessage));
                                }
                            }
                        } catch (JSONException e) {
                            // JSON 파싱 오류.
                            e.printStackTrace();
                            // A body that is not valid JSON ends here with the parser's message.
                            if (listener != null) {
                                Result res = new Result("NETMARBLES_SDK", 69634, "Fail to JSONException");
                                listener.onCompleted(res, getJSONObject(false, e.getMessage()));
                            }
                        }
                    } else {
                        // The transport code itself becomes the Result code, for example the
                        // 140003 that Network sends when the cookie is missing.
                        if (listener != null) {
                            Result res = new Result("NETMARBLES_SDK", result,
                                    "Achievement Network Error : " + result);
                            listener.onCompleted(res, getJSONObject(false, "Achievement Network Error : " + result));
                        }
                    }
                }
            };
            // itemSetId is 0, so Network leaves achievedCount out of the body.
            Network.requestTaskStatement(context, achievementCode, 0, userId, accessToken, clientId, sdkVer,
                    convertMarketType(Session.getMarket()), callback);
        }
    }

    /**
     * Reports an achievement, initializing the session first if needed.
     *
     * @param context  This is Context of Activity.
     * @param params   This parameter is parameters to use in achievement API.
     * @param listener This parameter is callback that notifies the application of the result of achieve.
     */
    public void reportAchievement(final Context context, final Map<String, String> params, final AchivementListener listener) {
        // A status of 2 or more is treated as ready; lower values start initialization first.
        if (Session.getSessionStatus() >= 2) {
            taskStatement(context, params, listener);
        } else {
            Session.initialize(context, new Session.StatusCallback() {
                @Override
                public void onChanged(int error, int status) {
                    // Proceeds only if initialization reached ready; otherwise the init error code
                    // goes to the listener with no request made.
                    if (status >= 2) {
                        taskStatement(context, params, listener);
                    } else {
                        if (listener != null) {
                            Result result = new Result("NETMARBLES_SDK", error, "reportAchievement init fail");
                            listener.onCompleted(result, getJSONObject(false, "reportAchievement init fail"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Set callback interface that is informed about WebView status..
     *
     * @param webViewListener This is callback interface.
     */
    public void setListener(AchievementWebViewListener webViewListener) {
        // Can be replaced at any time, because all use sites read the field when an event fires.
        listener_ = webViewListener;
    }

    /**
     * Opens the achievement web view, initializing the session first if needed.
     *
     * @param act    This is Context of Activity.
     * @param params This parameter is parameters to use in achievement API.
     */
    public void show(Activity act, final Map<String, String> params) {
        // Stored first because the private show, which may run later from the init callback,
        // reaches the activity only through this field.
        activity = act;
        if (Session.getSessionStatus() >= 2) {
            show(params);
        } else {
            Session.initialize(act, new Session.StatusCallback() {
                public void onChanged(int error, int status) {
                    if (status >= 2) {
                        // If initialization does not reach status 2, listener_ receives
                        // onWebViewFailed and nothing is shown.
                        show(params);
                    } else {
                        if (listener_ != null)
                            listener_.onWebViewFailed(AchievementWebViewController.this);
                    }
                }
            });
        }
    }
}
