package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.modifyId.
 */
public interface ModifyIdListener {
    public void onModified(Result result);
}
