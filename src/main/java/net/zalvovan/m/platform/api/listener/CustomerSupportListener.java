package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface CustomerSupportListener {
    public void onCompleted(Result result);
}
