/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog (obfuscated build) and its feed and
 * app-request builders. No web page is loaded: once shown, the dialog completes with what
 * StandInFacebook's signed-in user answers.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.StandInFacebook;

public class k extends Dialog {
    public interface e {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class Builder {
        private final Context context;
        private final String action;
        private final Session session;
        private final Bundle parameters;
        private e listener;

        Builder(Context context, String action, Session session, Bundle parameters) {
            this.context = context;
            this.action = action;
            this.session = session;
            this.parameters = parameters;
        }

        /** Sets the completion listener. */
        public Builder a(e listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the dialog. */
        public k a() {
            return new k(context, action, session, parameters, listener);
        }
    }

    /** The feed dialog. */
    public static class d extends Builder {
        public d(Context context, Session session, Bundle parameters) {
            super(context, "feed", session, parameters);
        }
    }

    /** The app-request dialog. */
    public static class f extends Builder {
        public f(Context context, Session session, Bundle parameters) {
            super(context, "apprequests", session, parameters);
        }
    }

    private final String action;
    private final Session session;
    private final Bundle parameters;
    private final e listener;

    k(Context context, String action, Session session, Bundle parameters, e listener) {
        super(context);
        this.action = action;
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = null;
                FacebookException error = null;
                try {
                    values = StandInFacebook.dialog(session, action, parameters);
                } catch (FacebookException ex) {
                    error = ex;
                }
                dismiss();
                if (listener != null) {
                    listener.onComplete(values, error);
                }
            }
        });
    }
}
