package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.modifyPhoneNumber.
 */
public interface ModifyPhoneNumberListener {
    public void onModified(Result result);
}
