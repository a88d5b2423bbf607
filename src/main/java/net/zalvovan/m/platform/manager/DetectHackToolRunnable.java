/*
 * Runs Manager.detectHackTool on the UI thread, reaching the Manager through the access callback
 * that created this runnable.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;

class DetectHackToolRunnable implements Runnable {
    private final Activity activity;
    final DetectHackToolAccessCallback callback;
    private final int monitorType;
    private final DetectHackToolListener listener;

    DetectHackToolRunnable(DetectHackToolAccessCallback detectHackToolAccessCallback, Activity activity, int monitorType2, DetectHackToolListener listener) {
        this.callback = detectHackToolAccessCallback;
        this.activity = activity;
        this.monitorType = monitorType2;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Keeps the ZalvovanException catch below valid
            if (false) {
                throw (ZalvovanException) null;
            }
            // A ZalvovanException from this call is printed and turned into a Result with code
            // 69634 and the exception message. That Result goes to the listener with null as the
            // second argument, so the listener hears of the failure just as it does when the
            // access check fails.
            this.callback.manager.detectHackTool(this.activity, this.monitorType, this.listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            this.listener.onDetected(new Result("NETMARBLES_SDK", 69634, e.getMessage()), null);
        }
    }
}
