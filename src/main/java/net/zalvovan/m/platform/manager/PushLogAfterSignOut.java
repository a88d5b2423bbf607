/*
 * Receives the result of the push update that SignOutCallback starts after a successful sign-out.
 * It prints the message only while Session.isLogging() is true.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.UpdatePushListener;

class PushLogAfterSignOut implements UpdatePushListener {
    final SignOutCallback signOutCallback;

    PushLogAfterSignOut(final SignOutCallback signOutCallback) {
        this.signOutCallback = signOutCallback;
    }

    @Override
    public void onUpdated(Result result) {
        if (Session.isLogging())
            System.out.println("push update : " + result.getMessage());
    }
}
