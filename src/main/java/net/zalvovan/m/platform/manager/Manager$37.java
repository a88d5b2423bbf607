/*
 * Permission-check callback for a channel user request: a successful Result defers the actual
 * fetch to a Manager$37$1 runnable on the activity's UI thread, while a failed one is passed
 * straight back to the ChannelUserListener.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.model.ChannelUser;

import org.json.JSONObject;

class Manager$37 implements IsAccessPermissionListener {

    final Manager manager;

    private final Activity activity;
    private final ChannelUserListener listener;


    Manager$37(Manager manager, Activity activity, ChannelUserListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new Manager$37$1(this, this.activity, this.listener));
        } else {
            // Both overloads are called, in this order, so a listener that implements either form
            // sees the failure.
            this.listener.onReceiveChannelUser(result, (ChannelUser) null);
            this.listener.onReceiveChannelUser(result, (JSONObject) null);
        }
    }
}
