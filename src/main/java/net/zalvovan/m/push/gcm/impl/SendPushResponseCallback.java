/*
 * Handles the server's reply to PushImpl.sendPush. It reports the outcome once to the
 * SendPushListener. After a successful send it records one log event per receiver, using the same
 * params map the request was built from.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.SendPushListener;

import org.json.JSONException;
import org.json.JSONObject;

class SendPushResponseCallback implements HttpConnector.HttpCallback {

    final PushImpl pushImpl;
    private final SendPushListener sendPushListener;
    private final Map params;
    private final Context context;

    SendPushResponseCallback(PushImpl pushImpl, SendPushListener sendPushListener, Map params, Context context) {
        this.pushImpl = pushImpl;
        this.sendPushListener = sendPushListener;
        this.params = params;
        this.context = context;
    }

    @Override
    public void onReceive(int errorCode, String value) {
        if (Session.isLogging()) {
            if (errorCode == 0) {
                String logMessage = "send push response : " + value;
            } else {
                Log.e(PushImpl.TAG, "send push data error: " + errorCode);
            }
        }

        if (errorCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                // optInt defaults to -1, so a body without "errorCode" takes the error branch.
                int resultCode = jsonObject.optInt("errorCode", -1);
                if (resultCode == 0) {
                    Result rlt = new Result("NETMARBLES_SDK", 0, "success");
                    // Success is reported to the listener before the per-receiver log events are
                    // written.
                    sendPushListener.onSend(rlt);

                    String playUserKey = (String) params.get("userKey");
                    // Spaces are removed before splitting: "a, b,c" becomes "a,b,c", and three
                    // ZalvovanLog.sendPush calls follow for a, b and c. A missing "userKey" entry
                    // passes null.
                    String[] toArray = ((String)params.get("to")).replace(" ", "").split(",");
                    for (String to : toArray) {
                        ZalvovanLog.sendPush(context, Session.getGameCode(), playUserKey, to);
                    }

                } else {
                    // Every nonzero server code is reported as 65538, unlike the update and delete
                    // callbacks, which pass the server's code through.
                    Result rlt = new Result("NETMARBLES_SDK", 65538, "send push error");
                    sendPushListener.onSend(rlt);
                }

            } catch (JSONException e) {
                e.printStackTrace();

                Result rlt = new Result("NETMARBLES_SDK", -1, "fail to JSONException");
                sendPushListener.onSend(rlt);
            }
        } else {
            // The transport code appears only as the message text; the result code is fixed at
            // 65538.
            Result rlt = new Result("NETMARBLES_SDK", 65538, Integer.toString(errorCode));
            sendPushListener.onSend(rlt);
        }
    }
}
