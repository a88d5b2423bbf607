package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.addInfo.
 */
public interface AddInfoListener {
    public void onAdded(Result result);
}
