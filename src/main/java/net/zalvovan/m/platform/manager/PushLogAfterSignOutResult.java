/*
 * Receives the result of the push update started by SignOutResultHandler. It prints the message
 * only when Session.isLogging() returns true; the handler reference is not read.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.UpdatePushListener;

class PushLogAfterSignOutResult implements UpdatePushListener {
    final SignOutResultHandler signOutResultHandler;

    PushLogAfterSignOutResult(final SignOutResultHandler signOutResultHandler) {
        this.signOutResultHandler = signOutResultHandler;
    }

    @Override
    public void onUpdated(Result result) {
        if (Session.isLogging())
            System.out.println("push update : " + result.getMessage());
    }
}
