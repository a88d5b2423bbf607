/*
 * Sign-out listener bound to a Manager, whose onSignOut accepts the result and takes no action on
 * it.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignOutListener;

class Manager$47 implements SignOutListener {

    final Manager manager;

    Manager$47(Manager manager) {
        this.manager = manager;
    }

    @Override
    public void onSignOut(Result result) {
    }
}
