package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of linking a Facebook id to the user.
 */
public interface SetUserFacebookIdListener {
    public void onCompleted(Result result);
}
