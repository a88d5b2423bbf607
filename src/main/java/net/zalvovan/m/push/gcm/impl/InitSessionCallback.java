/*
 * Resumes push setup after session startup. PushImpl.initialize hands it to Session.initialize
 * when the session is not ready yet. On a state change it either continues with PushImpl.init or
 * reports code 65538 to the listener.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.InitializeListener;

class InitSessionCallback implements Session.StatusCallback {

    final PushImpl pushImpl;
    private final Context context;
    private final InitializeListener initializeListener;

    InitSessionCallback(PushImpl pushImpl, Context context, InitializeListener listener) {
        this.pushImpl = pushImpl;
        this.context = context;
        this.initializeListener = listener;
    }

    @Override
    public void onChanged(int previousState, int currentState) {
        // A state of 2 or higher counts as a ready session, the same threshold PushImpl.initialize
        // uses before calling init directly.
        if (2 <= currentState) {
            // session initialize success.
            pushImpl.init(context, initializeListener);
        } else {
            Result rlt = new Result("NETMARBLES_SDK", 65538, "Fail to get GMC2");
            initializeListener.onInitialized(rlt);
        }
    }
}
