/*
 * Handles the reply to the device lookup that PushImpl.getPushInfo sends when no pushInfo is
 * cached. A body whose "errorCode" is 0 stores its "device" object in PushImpl.pushInfo. Later
 * getPushInfo calls return that object without a request, until the update or delete callback sets
 * it back to null. Every failure hands the listener null data.
 */
package net.zalvovan.m.push.gcm.impl;

import android.util.Log;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.GetRegistedDataListener;

import org.json.JSONException;
import org.json.JSONObject;

class GetPushInfoResponseCallback implements HttpConnector.HttpCallback {

    final PushImpl pushImpl;
    private final GetRegistedDataListener getRegistedDataListener;

    GetPushInfoResponseCallback(PushImpl pushImpl, GetRegistedDataListener getRegistedDataListener) {
        this.pushImpl = pushImpl;
        this.getRegistedDataListener = getRegistedDataListener;
    }

    @Override
    public void onReceive(int errorCode, String value) {
        if (Session.isLogging()) {
            if (errorCode == 0) {
                String logMessage = "get push data response : " + value;
            } else {
                Log.e(PushImpl.TAG, "get push data error: " + errorCode);
            }
        }

        if (errorCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // optInt defaults to -1, so a body without "errorCode" is reported as an error
                // with code -1.
                int resultCode = jsonObject.optInt("errorCode", -1);
                if (resultCode == 0) {
                    // optJSONObject yields null when "device" is absent or not an object. The call
                    // is still reported as success with null data, and the next getPushInfo call
                    // asks the server again.
                    pushImpl.pushInfo = jsonObject.optJSONObject("device");

                    if (Session.isLogging()) {
                        String logMessage = "pushInfo : " + String.valueOf(pushImpl.pushInfo);
                    }

                    Result rlt = new Result("NETMARBLES_SDK", 0, "success");
                    getRegistedDataListener.onReceived(rlt, pushImpl.pushInfo);
                } else {
                    Result rlt = new Result("NETMARBLES_SDK", resultCode, "get push data error");
                    getRegistedDataListener.onReceived(rlt, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                Result rlt = new Result("NETMARBLES_SDK", -1, "fail to JSONException");
                getRegistedDataListener.onReceived(rlt, null);
            }
        } else {
            // Transport failures carry the HTTP layer's code.
            Result rlt = new Result("NETMARBLES_SDK", errorCode, "get push data error");
            getRegistedDataListener.onReceived(rlt, null);
        }
    }
}
