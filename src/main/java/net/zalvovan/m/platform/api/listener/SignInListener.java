package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SignInListener {
    public void onSignIn(Result result, String userKey);
}
