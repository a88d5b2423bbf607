/*
 * Stand-in for the T store in-app purchase plugin (com.skplanet.dodo), which no registry serves.
 * It talks to no store: every request is accepted with a request id, and its answer, on the main
 * thread, is the store's reply for an account that has paid for nothing.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {

    /** The answer to one request. */
    public interface a_2 {
        void onResponse(com.skplanet.dodo.a_2 response);

        void onError(String requestId, String errorCode, String errorMessage);
    }

    private static int lastRequestId;

    private final Handler handler;

    private IapPlugin(Context context, String mode) {
        handler = new Handler(Looper.getMainLooper());
    }

    /** mode is "development" or "release". */
    public static IapPlugin a(Context context, String mode) {
        return new IapPlugin(context, mode);
    }

    /** Releases the plugin; answers already sent still arrive. */
    public void a() {
    }

    public Bundle sendPaymentRequest(String request, a_2 listener) {
        return send("9100", "not purchased", listener);
    }

    public Bundle sendCommandRequest(String request, a_2 listener) {
        return send("9100", "no purchased item", listener);
    }

    private Bundle send(String code, String message, final a_2 listener) {
        final String requestId = "req" + (++lastRequestId);
        final JSONObject reply = new JSONObject();
        try {
            reply.put("result", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onResponse(new com.skplanet.dodo.a_2(reply.toString()));
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("req.id", requestId);
        return bundle;
    }
}
