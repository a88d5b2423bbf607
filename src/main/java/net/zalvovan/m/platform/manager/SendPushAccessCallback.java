/*
 * Calls Manager.sendPush with the captured context, params map and listener after a successful
 * access check, on the thread that delivers onCompleted.
 */
package net.zalvovan.m.platform.manager;

import android.content.Context;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;

class SendPushAccessCallback implements IsAccessPermissionListener {
    private final Context context;
    final Manager manager;
    private final Map params;
    private final SendPushListener listener;

    SendPushAccessCallback(Manager manager, Context context, Map params, SendPushListener listener) {
        this.manager = manager;
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            try {
                this.manager.sendPush(this.context, this.params, this.listener);
            } catch (ZalvovanException e) {
                e.printStackTrace();
                // A thrown ZalvovanException is printed and reported through onSend as code 69634
                // with the exception message.
                this.listener.onSend(new Result("NETMARBLES_SDK", 69634, e.getMessage()));
            }
        } else {
            // A failed check reaches onSend with the check's own Result, so onSend is the single
            // channel for both kinds of failure.
            this.listener.onSend(result);
        }
    }
}
