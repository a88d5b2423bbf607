/*
 * Sends one HTTP request per start() call through an HttpConnector configured from a
 * NetworkEnvironment with an Accept: application/json header. It passes the status code and UTF-8
 * body to a SignCallback. The request runs on the given ThreadPoolExecutor, or on a new thread if
 * none was given. Cookies and other headers must be added before start, because the runnable uses
 * the same shared connector.
 */
package net.zalvovan.m.sign.facebook.impl.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import net.zalvovan.m.common.HttpConnector;

public class SignThread {

    HttpConnector connector = null;
    SignCallback callback = null;

    private ThreadPoolExecutor threadPool = null;

    private static final String ACCEPT_JSON = "application/json";

    public SignThread(NetworkEnvironment environment, ThreadPoolExecutor pool, SignCallback callback) {
        connector = new HttpConnector(environment.url, environment.method, environment.encoding);
        connector.setconnectionTimeout(environment.connectionTimeout);
        connector.setSoTimeout(environment.soTimeout);
        connector.addHeader("Accept", ACCEPT_JSON);

        this.threadPool = pool;
        this.callback = callback;
    }

    /**
     * Appends "; " after every entry, so ["a=1", "b=2"] becomes the header "a=1; b=2; ". A null
     * list adds no header.
     */
    public void addCookie(List<String> cookie) {
        if (cookie != null) {
            StringBuilder builder = new StringBuilder();
            for (String s : cookie) {
                builder.append(s.concat("; "));
            }
            connector.addHeader("Cookie", builder.toString());
        }
    }

    public void start() {

        start(null);
    }

    public void start(final Map<String, String> params) {

        Runnable runnable = new Runnable() {
            public void run() {
                boolean reported = false;
                try {
                    HttpResponse response = connector.execute(params);
                    HttpEntity entity = response.getEntity();

                    int code = response.getStatusLine().getStatusCode();
                    // Reading the body consumes the entity. An I/O error here goes to the catch
                    // and is reported as status 69633 with a null body.
                    String body = EntityUtils.toString(entity, "utf-8");

                    // The callback runs on the worker thread, not the UI thread. If it throws, the
                    // catch below does not call it a second time.
                    reported = true;
                    callback.onReceive(code, body);

                } catch (Exception e) {
                    e.printStackTrace();
                    // status code reported when the request fails
                    if (!reported) {
                        callback.onReceive(69633, null);
                    }
                }

            }
        };

        if (threadPool == null) {
            new Thread(runnable).start();
        } else {
            threadPool.execute(runnable);
        }

    }
}
