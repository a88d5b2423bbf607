/*
 * Runs Manager.enablePushNotification only after an access check succeeds, passing on the captured
 * context, enable flag and listener. The call happens directly on whichever thread delivers
 * onCompleted, unlike the activity-based callbacks in this package, which post a runnable to the
 * UI thread. This class calls the listener at most once: on an exception or a failed check, and
 * never on the success path, which leaves the listener to Manager.
 */
package net.zalvovan.m.platform.manager;

import android.content.Context;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class EnablePushNotificationAccessCallback implements IsAccessPermissionListener {
    private final Context context;
    private final boolean enable;
    final Manager manager;
    private final EnablePushNotificationListener listener;

    EnablePushNotificationAccessCallback(Manager manager, Context context, boolean enable2, EnablePushNotificationListener listener) {
        this.manager = manager;
        this.context = context;
        this.enable = enable2;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            try {
                this.manager.enablePushNotification(this.context, this.enable, this.listener);
            } catch (ZalvovanException e) {
                e.printStackTrace();
                // A thrown ZalvovanException reaches the listener as code 69634 with its message.
                // A failed access check is forwarded unchanged instead.
                this.listener.onEnablePushNotification(new Result("NETMARBLES_SDK", 69634, e.getMessage()));
            }
        } else {
            this.listener.onEnablePushNotification(result);
        }
    }
}
