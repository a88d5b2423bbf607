/*
 * Runnable posted to the UI thread by Manager$39 after permission is granted. It requests the
 * channel buddy list from the Manager reached through the outer callback, and passes the listener
 * along so Manager delivers the result.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONObject;

class Manager$39$1 implements Runnable {

    /**
     * Kept only to reach the Manager instance; the runnable holds no other link to Manager$39.
     */
    final Manager$39 outer;

    private final Activity activity;
    private final ChannelBuddyListListener listener;

    Manager$39$1(Manager$39 outer, Activity activity, ChannelBuddyListListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Any exception other than ZalvovanException is not caught and escapes run on the UI
            // thread.
            outer.manager.getChannelBuddyList(this.activity, this.listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            // A thrown ZalvovanException becomes an SDK result with code 69634. Both listener
            // overloads receive it, with null list and null JSON.
            Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.listener.onReceiveChannelBuddyList(result, (ChannelBuddyList) null);
            this.listener.onReceiveChannelBuddyList(result, (JSONObject) null);
        }
    }
}
