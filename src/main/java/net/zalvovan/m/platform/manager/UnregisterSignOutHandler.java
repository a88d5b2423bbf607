/*
 * Treats the outcome of the sign-out done during unregistering as the unregister result, passing
 * it unchanged to the UnregisterListener. The manager field is not read.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;

class UnregisterSignOutHandler implements SignOutListener {
    final Manager manager;
    private final UnregisterListener listener;

    UnregisterSignOutHandler(Manager manager, UnregisterListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSignOut(Result result) {
        this.listener.onUnregister(result);
    }
}
