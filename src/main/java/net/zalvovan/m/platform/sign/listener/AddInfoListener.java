package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.addInfo.
 */
public interface AddInfoListener {
    public void onCompleted(Result result);
}
