/*
 * Permission-check callback for adding a buddy from the channel: success defers the work to a
 * Manager$40$1 runnable on the activity's UI thread, and failure passes the permission Result to
 * the listener's single onReceive callback without attempting the add.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class Manager$40 implements IsAccessPermissionListener {

    final Manager manager;

    private final Activity activity;
    private final AddBuddyFromChannelListener listener;

    Manager$40(Manager manager, Activity activity, AddBuddyFromChannelListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new Manager$40$1(this, this.activity, this.listener));
        } else {
            this.listener.onReceive(result);
        }
    }
}
