/*
 * Permission-check callback for the channel buddy list: success schedules a Manager$39$1 runnable
 * on the activity's UI thread to do the fetch, and failure is returned at once to the
 * ChannelBuddyListListener without any request.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONObject;

class Manager$39 implements IsAccessPermissionListener {

    final Manager manager;

    private final Activity activity;
    private final ChannelBuddyListListener listener;


    Manager$39(Manager manager, Activity activity, ChannelBuddyListListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new Manager$39$1(this, this.activity, this.listener));
        } else {
            // Both overloads are called, typed list first and then JSON, each with null data and
            // the same failed Result.
            this.listener.onReceiveChannelBuddyList(result, (ChannelBuddyList) null);
            this.listener.onReceiveChannelBuddyList(result, (JSONObject) null);
        }
    }
}
