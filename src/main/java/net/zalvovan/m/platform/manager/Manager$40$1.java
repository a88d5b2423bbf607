/*
 * Runnable posted to the UI thread by Manager$40 once permission is granted; it calls
 * addBuddyFromChannel on the Manager reached through the outer callback and hands over the
 * listener so Manager reports the outcome.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;

class Manager$40$1 implements Runnable {

    final Manager$40 outer;

    private final Activity activity;
    private final AddBuddyFromChannelListener listener;

    Manager$40$1(Manager$40 outer, Activity activity, AddBuddyFromChannelListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Exceptions other than ZalvovanException are not caught here and leave run on the UI
            // thread.
            outer.manager.addBuddyFromChannel(this.activity, this.listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            // A thrown ZalvovanException becomes an SDK result with code 69634, reported through
            // the same single callback.
            Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.listener.onReceive(result);
        }
    }
}
