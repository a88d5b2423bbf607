/*
 * Handles the reply to the upload made by PushImpl.updatePushInfo. It holds the exact values the
 * request was built from. When the server's "errorCode" is 0, it writes them into
 * SharedPreferencesStorage, so the next updatePushInfo compares against them and can skip an
 * unchanged upload. It also clears PushImpl.pushInfo so the next getPushInfo fetches fresh server
 * data, then notifies the optional listener and records a log event.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.util.Log;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.json.JSONException;
import org.json.JSONObject;

class UpdatePushResponseCallback implements HttpConnector.HttpCallback {

    final PushImpl pushImpl;
    private final SharedPreferencesStorage sharedPreferencesStorage;
    private final String savingUserKey;
    private final String locale;
    private final String geoLocation;
    private final String appVersion;
    private final boolean pushAllowFlag;
    private final UpdatePushListener updatePushListener;
    private final Context context;

    UpdatePushResponseCallback(PushImpl pushImpl, SharedPreferencesStorage sharedPreferencesStorage, String savingUserKey,
           String locale, String geoLocation, String appVersion, boolean pushAllowFlag, UpdatePushListener updatePushListener, Context context) {

        this.pushImpl = pushImpl;
        this.sharedPreferencesStorage = sharedPreferencesStorage;
        this.savingUserKey = savingUserKey;
        this.locale = locale;
        this.geoLocation = geoLocation;
        this.appVersion = appVersion;
        this.pushAllowFlag = pushAllowFlag;
        this.updatePushListener = updatePushListener;
        this.context = context;
    }

    @Override
    public void onReceive(int errorCode, String value) {
        if (Session.isLogging()) {
            if (errorCode == 0) {
                String logMessage = "push update response : " + value;
            } else {
                Log.e(PushImpl.TAG, "push update error: " + errorCode);
            }
        }

        if (errorCode == 0) {
            try {
                // optInt defaults to -1 when "errorCode" is missing or not numeric, which lands in
                // the error branch.
                int resultCode = new JSONObject(value).optInt("errorCode", -1);
                if (resultCode == 0) {
                    // The server record has just changed, so the cached copy is dropped and the
                    // next getPushInfo asks the server.
                    pushImpl.pushInfo = null;
                    // registrationId is read when the reply arrives, not when the request was
                    // made. If setRegistrationId ran in between, the newer id is the one stored.
                    sharedPreferencesStorage.saveRegistrationId(pushImpl.registrationId);
                    sharedPreferencesStorage.saveUserKey(savingUserKey);
                    // Must equal the constant updatePushInfo compares against, or every later call
                    // uploads again.
                    sharedPreferencesStorage.savePushVersion("2.2.1");
                    sharedPreferencesStorage.saveLocale(locale);
                    sharedPreferencesStorage.saveGeoLocation(geoLocation);
                    sharedPreferencesStorage.saveAppversion(appVersion);
                    // Stores 1 for declined and 0 for agreed, the mapping updatePushInfo checks
                    // with isAgreePush ? 0 : 1.
                    if (!pushAllowFlag) {
                        sharedPreferencesStorage.savePushAllowFlag(1);
                    } else {
                        sharedPreferencesStorage.savePushAllowFlag(0);
                    }

                    if (updatePushListener != null) {
                        updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 0, "success"));
                    }

                    // Logged only on server success and after the listener has been called, using
                    // the application context.
                    ZalvovanLog.updatePush(context.getApplicationContext(), Session.getGameCode(), savingUserKey);
                } else {
                    if (updatePushListener != null) {
                        // The server's own code is passed through to the listener.
                        updatePushListener.onUpdated(new Result("NETMARBLES_SDK", resultCode, "push update error"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                if (updatePushListener != null) {
                    updatePushListener.onUpdated( new Result("NETMARBLES_SDK", -1, "fail to JSONException"));
                }
            }
        } else {
            if (updatePushListener != null) {
                // A transport failure passes the HTTP layer's code and stores nothing, so the next
                // call compares against the old values and retries the upload.
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", errorCode, "push update error"));
            }
        }
    }
}
