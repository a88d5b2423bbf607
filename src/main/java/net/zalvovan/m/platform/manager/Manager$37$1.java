/*
 * Runnable posted on the UI thread by Manager$37 once permission is granted. It asks the owning
 * Manager for the channel user, reached through the outer callback's manager reference, and passes
 * the same listener so Manager reports the result itself.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.model.ChannelUser;

import org.json.JSONObject;

class Manager$37$1 implements Runnable {

    final Manager$37 outer;

    private final Activity activity;
    private final ChannelUserListener listener;

    Manager$37$1(Manager$37 outer, Activity activity, ChannelUserListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Only ZalvovanException is caught here; other exceptions from getChannelUser
            // propagate out of run on the UI thread.
            outer.manager.getChannelUser(this.activity, this.listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            // A thrown ZalvovanException becomes an SDK result with code 69634. Both listener
            // overloads get it, with null data.
            Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.listener.onReceiveChannelUser(result, (ChannelUser) null);
            this.listener.onReceiveChannelUser(result, (JSONObject) null);
        }
    }
}
