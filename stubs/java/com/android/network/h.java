/*
 * Stand-in for the wallet SDK's HTTP layer (com.android.network): one GET, or one POST of a form
 * body, sent on a thread of its own; the response reaches the listener on the main thread.
 */
package com.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.payment.handler.PaymentListener;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class h {

    private static final int TIMEOUT = 30000;

    private final Context context;
    private final String url;
    private final PaymentListener listener;
    private final StringEntity entity;

    public h(Context context, String url, PaymentListener listener) {
        this(context, url, listener, null);
    }

    public h(Context context, String url, PaymentListener listener, StringEntity entity) {
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.entity = entity;
    }

    /** Sends the request; the listener hears the response later, on the main thread. */
    public void a() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final b response = send();
                main.post(new Runnable() {
                    public void run() {
                        listener.handleResponse(response);
                    }
                });
            }
        }).start();
    }

    /** The polling variant: sends the request the same way. */
    public void b() {
        a();
    }

    private b send() {
        b response = new b();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            if (entity != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            response.statusCode = connection.getResponseCode();
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = read(in);
            if (response.statusCode == 200) {
                response.g = body;
            } else {
                response.f = body;
            }
            connection.disconnect();
        } catch (SocketTimeoutException e) {
            response.statusCode = 408;
            response.f = e.toString();
        } catch (IOException e) {
            response.statusCode = 0;
            response.f = e.toString();
        }
        return response;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
