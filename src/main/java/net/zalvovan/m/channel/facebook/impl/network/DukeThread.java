/*
 * Sends one HTTP request per start() call off the calling thread and passes the status code and
 * UTF-8 body to the callback. The constructor builds a NetworkConnector from the environment and
 * sets an Accept header. addHeader and addCookie add headers to that same connector, so headers
 * added before start() go out with the request it launches. start() runs the request on the given
 * pool, or on a new thread when no pool was given. Any exception raised before the callback is
 * reached is reported to it as a fixed code with a null body.
 */
package net.zalvovan.m.channel.facebook.impl.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.community.impl.network.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DukeThread {
    /**
     * The constructor sends this value as the Accept header.
     */
    private static final String DUKE_VERSION = "application/json";
    NetworkConnector connector = null;
    DukeCallback callback = null;

    private ThreadPoolExecutor threadPool = null;
    boolean isLogging = false;

    public DukeThread(NetworkEnvironment environment, ThreadPoolExecutor pool, DukeCallback dukeCallback, boolean isLogging) {
        connector = new NetworkConnector(environment);
        addHeader("Accept", DUKE_VERSION);
        threadPool = pool;
        callback = dukeCallback;
        this.isLogging = isLogging;
    }

    /**
     * Each cookie is joined with "; " after it into one header value, so ["a=1", "b=2"] gives
     * "a=1; b=2; " with a trailing separator. A null key or list adds nothing, and an empty list
     * adds the header with an empty value.
     */
    public void addCookie(String key, List<String> cookies) {
        if (key == null || cookies == null)
            return;

        StringBuilder sb = new StringBuilder();
        for (String cookie : cookies) {
            sb.append(cookie.concat("; "));
        }

        connector.addHeader(key, sb.toString());
    }

    /**
     * A null key or value is ignored silently, so callers get no sign that the header was dropped.
     */
    public void addHeader(String key, String value) {
        if (key == null || value == null)
            return;
        connector.addHeader(key, value);
    }

    public void start() {
        // The connector's execute receives null params.
        start(null);
    }

    public void start(final Map<String, String> params) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean reported = false;
                try {
                    HttpResponse response = connector.execute(params);
                    HttpEntity entity = response.getEntity();
                    int statusCode = response.getStatusLine().getStatusCode();
                    // The whole entity is read as UTF-8 here. A read failure lands in the catch
                    // and is reported as the error code.
                    String body = EntityUtils.toString(entity, "utf-8");

                    if (isLogging) {
                        System.out.println("------------- duke ---------------");
                        System.out.println(connector.getUrl());
                        System.out.println(body);
                    }

                    // The callback runs on the worker thread, not on the thread that called
                    // start(). If it throws, the catch below does not call it a second time.
                    reported = true;
                    callback.onReceive(statusCode, body);
                } catch (Exception e) {
                    if (isLogging) {
                        e.printStackTrace();
                    }
                    // network error code
                    if (!reported) {
                        callback.onReceive(69633, null);
                    }
                }
            }
        };

        // With no pool, every call starts its own unpooled thread.
        if(threadPool == null) {
            Thread thread = new Thread(runnable);
            thread.start();
        } else {
            threadPool.execute(runnable);
        }
    }
}
