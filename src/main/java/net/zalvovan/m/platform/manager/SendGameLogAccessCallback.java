/*
 * Sends a game log through Manager.sendGameLog once the access check succeeds; nothing is reported
 * back, because no listener is held.
 */
package net.zalvovan.m.platform.manager;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class SendGameLogAccessCallback implements IsAccessPermissionListener {
    private final Context context;
    final Manager manager;
    private final Map params;

    SendGameLogAccessCallback(Manager manager, Context context, Map params) {
        this.manager = manager;
        this.context = context;
        this.params = params;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            try {
                // Keeps the ZalvovanException catch below valid
                if (false) {
                    throw (ZalvovanException) null;
                }
                // The early return keeps the error log below from running after a successful
                // check.
                this.manager.sendGameLog(this.context, this.params);
                return;
            } catch (ZalvovanException e) {
                e.printStackTrace();
                // A ZalvovanException is only printed, and this return likewise skips the error
                // log.
                return;
            }
        }
        // This is reached only when the check fails; the failed Result's own code and message are
        // not logged.
        Log.e("ZalvovanS", "sendGameLog - This API is not supported");
    }
}
