package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.signUp.
 */
public interface SignUpListener {
    public void onSignUp(Result result);
}
