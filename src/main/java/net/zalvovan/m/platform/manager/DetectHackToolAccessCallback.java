/*
 * Gates Manager.detectHackTool behind an access check. On success it builds a
 * DetectHackToolRunnable and posts it to the activity's UI thread; otherwise it reports the failed
 * Result to the listener with null as the second argument. The activity, listener and monitor type
 * captured here are handed on to the runnable, which reaches the Manager through this object.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class DetectHackToolAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    private final DetectHackToolListener listener;
    final Manager manager;
    private final int monitorType;

    DetectHackToolAccessCallback(Manager manager, Activity activity, DetectHackToolListener listener, int monitorType2) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.monitorType = monitorType2;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new DetectHackToolRunnable(this, this.activity, this.monitorType, this.listener));
        } else {
            this.listener.onDetected(result, null);
        }
    }
}
