/*
 * Sends one task-statement POST to the configured achievement URL with a JSON body and a
 * five-second connection timeout. Kakao sign-ins carry their tokens in the body, and other
 * sign-ins send only the PublicToken cookie taken from the WebView cookie store. If that cookie is
 * missing or the body cannot be built, the callback is called directly and no request is made.
 */
package net.zalvovan.m.achievement;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the achievement REST API.
 */
class Network {

    public static void requestTaskStatement(Context context, String achievementCode, int itemSetId, String channelingUserId, String accessToken,
                                            String clientId, String sdkVer, String marketCode, HttpConnector.HttpCallback callback) {
        String url = Session.getConstants("achievement", "task_statement_url");
        HttpConnector httpConnector = new HttpConnector(url, "POST");
        httpConnector.addHeader("Accept", "application/json");
        httpConnector.addHeader("Content-Type", "application/json");
        // The value is in milliseconds, so this is a five-second connection timeout.
        httpConnector.setconnectionTimeout(5000);

        JSONObject objBody = new JSONObject();
        try {
            objBody.put("achievementCode", achievementCode);
            objBody.put("gameCode", Session.getGameCode());
            objBody.put("channelingUserId", channelingUserId);
            objBody.put("marketCode", marketCode);

            // The field is added only for nonzero values and sent as a string; the controller
            // passes 0, so it is left out.
            if (itemSetId != 0) {
                objBody.put("achievedCount", String.valueOf(itemSetId));
            }

            if (Session.getSignType().equals("kakao")) {
                objBody.put("channelingCode", "003");
                objBody.put("accessToken", accessToken);
                objBody.put("clientId", clientId);
                objBody.put("sdkver", sdkVer);
            } else {
                objBody.put("channelingCode", "001");
                CookieManager cookieManager = CookieManager.getInstance();
                String strCookie = cookieManager.getCookie(url);

                // The callback runs on the caller's thread here, not through HttpConnector, with a
                // transport code that is not 0.
                if (strCookie == null || strCookie.contains("PublicToken") == false) {
                    callback.onReceive(140003, "Not Authenticated. Please Check your sign. Cookie not contains PublicToken");
                    return;
                }

                // For example, "a=1; PublicToken=xyz" splits into "a=1" and " PublicToken=xyz",
                // and the first piece containing PublicToken is kept and then trimmed to
                // "PublicToken=xyz".
                String[] cookieList = strCookie.split(";");
                String publicToken = null;
                for (String cookie : cookieList) {
                    if (cookie.contains("PublicToken")) {
                        publicToken = cookie;
                        break;
                    }
                }
                // Only that one cookie is sent; the check above ensures at least one piece
                // contains PublicToken.
                httpConnector.addHeader("Cookie", publicToken.trim());
            }

            if (Session.isLogging()) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("Request Task Statement\n");
                buffer.append("URI : ");
                buffer.append(url);
                buffer.append("\n");
                buffer.append("Method : ");
                buffer.append("POST");
                buffer.append("\n");
                Log.d("Network", buffer.toString());
            }
            httpConnector.execute(context, objBody, callback);

        } catch (JSONException e) {
            e.printStackTrace();
            // A body that could not be built is answered with code 500003 and a null body.
            callback.onReceive(500003, null);
        }
    }
}
