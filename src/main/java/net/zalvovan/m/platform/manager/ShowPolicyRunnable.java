package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.exception.ZalvovanException;

class ShowPolicyRunnable implements Runnable {
    private final Activity activity;
    final ShowPolicyAccessCallback callback;

    ShowPolicyRunnable(ShowPolicyAccessCallback showPolicyAccessCallback, Activity activity) {
        this.callback = showPolicyAccessCallback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A ZalvovanException from showPolicy is only printed. This runnable has no listener, so
        // the caller gets no failure signal.
        try {
            this.callback.manager.showPolicy(this.activity);
        } catch (ZalvovanException e) {
            e.printStackTrace();
        }
    }
}
