package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.signIn, autoSignIn and refreshToken.
 */
public interface SignInListener {
    public void onSignIn(Result result);
}
