package net.zalvovan.m.channel.callback;

import net.zalvovan.m.platform.api.Result;

public interface InitializeCallback {
    void onInitialized(Result result);
}
