/*
 * Handles the server's reply to a device deletion started by PushImpl.deletePushInfo. When the
 * transport code is 0, the body is parsed as JSON and its own "errorCode" field decides the
 * outcome. Only a 0 in that field clears the cached pushInfo on the shared PushImpl and resets the
 * registration state kept in SharedPreferencesStorage. Each path reports once to the optional
 * UpdatePushListener.
 */
package net.zalvovan.m.push.gcm.impl;

import android.util.Log;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.json.JSONException;
import org.json.JSONObject;

class DeletePushResponseCallback implements HttpConnector.HttpCallback {

    final PushImpl pushImpl;
    private final SharedPreferencesStorage sharedPreferencesStorage;
    private final UpdatePushListener updatePushListener;

    DeletePushResponseCallback(PushImpl pushImpl, SharedPreferencesStorage sharedPreferencesStorage, UpdatePushListener updatePushListener) {

        this.pushImpl = pushImpl;
        this.sharedPreferencesStorage = sharedPreferencesStorage;
        this.updatePushListener = updatePushListener;
    }

    @Override
    public void onReceive(int errorCode, String value) {
        if (Session.isLogging()) {
            if (errorCode == 0) {
                String logMessage = "push unregister response : " + value;
            } else {
                Log.e(PushImpl.TAG, "push unregister error: " + errorCode);
            }
        }

        if (errorCode == 0) {
            try {
                // optInt falls back to -1 when the field is missing or not numeric, so a reply
                // without "errorCode" takes the failure branch with code -1.
                int resultCode = new JSONObject(value).optInt("errorCode", -1);
                if (resultCode == 0) {
                    pushImpl.pushInfo = null;
                    sharedPreferencesStorage.saveRegistrationId(null);
                    sharedPreferencesStorage.saveIsFirstPushRegistration(true);
                    sharedPreferencesStorage.saveUserKey(null);
                    sharedPreferencesStorage.savePushVersion(null);
                    // Flag 2 matches neither 0 nor 1, the two values updatePushInfo compares
                    // against, and the stored version is now null. So the first updatePushInfo
                    // after a delete always goes to the server instead of returning early.
                    sharedPreferencesStorage.savePushAllowFlag(2);

                    if (updatePushListener != null) {
                        updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 0, "success"));
                    }
                } else {
                    // The server's own code is passed through to the listener unchanged.
                    if (updatePushListener != null) {
                        updatePushListener.onUpdated(new Result("NETMARBLES_SDK", resultCode, "push remove error"));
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
                // A transport failure passes the HTTP layer's code straight through.
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", errorCode, "push update error"));
            }
        }
    }
}
