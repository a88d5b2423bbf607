/*
 * Stand-in for the Facebook Android SDK 3.x Request (obfuscated build). Requests run on the
 * main looper and are answered by StandInFacebook, not by the network.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Request {
    public interface b {
        void onCompleted(Response response);
    }

    public interface c {
        void onCompleted(GraphUser user, Response response);
    }

    public interface d {
        void a(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final HttpMethod method;
    private final b callback;
    private Bundle parameters;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, b callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.method = method == null ? HttpMethod.GET : method;
        this.callback = callback;
    }

    /** A request for the session's user. */
    public static Request a(Session session, final c callback) {
        return new Request(session, "me", null, HttpMethod.GET, new b() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(response.a() == null ? new GraphUser(response.b().getInnerJSONObject()) : null, response);
            }
        });
    }

    /** A request for the friends of the session's user. */
    public static Request a(Session session, final d callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new b() {
            @Override
            public void onCompleted(Response response) {
                List<GraphUser> users = null;
                if (response.a() == null) {
                    users = new ArrayList<GraphUser>();
                    JSONArray data = response.b().getInnerJSONObject().optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        users.add(new GraphUser(data.optJSONObject(i)));
                    }
                }
                callback.a(users, response);
            }
        });
    }

    /** Sets the parameters. */
    public final void a(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request asynchronously; the callback runs on the main thread. */
    public final void h() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = StandInFacebook.graph(session, graphPath, parameters, method);
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
