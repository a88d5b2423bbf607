package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.initialize.
 */
public interface InitializeListener {
    public void onInitialized(Result result);
}
