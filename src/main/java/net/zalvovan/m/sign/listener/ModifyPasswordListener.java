package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.modifyPassword.
 */
public interface ModifyPasswordListener {
    public void onModified(Result result);
}
