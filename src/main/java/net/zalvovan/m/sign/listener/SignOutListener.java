package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.signOut.
 */
public interface SignOutListener {
    public void onSignOut(Result result);
}
