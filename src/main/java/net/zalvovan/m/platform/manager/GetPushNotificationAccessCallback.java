/*
 * Runs Manager.getPushNotification once the access check succeeds, calling it directly on the
 * thread that delivers onCompleted.
 */
package net.zalvovan.m.platform.manager;

import android.content.Context;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class GetPushNotificationAccessCallback implements IsAccessPermissionListener {
    private final Context context;
    private final GetPushNotificationListener listener;
    final Manager manager;

    GetPushNotificationAccessCallback(Manager manager, Context context, GetPushNotificationListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            try {
                this.manager.getPushNotification(this.context, this.listener);
            } catch (ZalvovanException e) {
                e.printStackTrace();
                // The exception message becomes a Result with code 69634, and true is passed as
                // the second argument, the same value used when the check fails.
                this.listener.onGetPushNotification(new Result("NETMARBLES_SDK", 69634, e.getMessage()), true);
            }
        } else {
            // A failed check forwards the original Result unchanged, again with true.
            this.listener.onGetPushNotification(result, true);
        }
    }
}
