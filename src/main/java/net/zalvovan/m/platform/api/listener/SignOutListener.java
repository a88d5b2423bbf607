package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SignOutListener {
    public void onSignOut(Result result);
}
