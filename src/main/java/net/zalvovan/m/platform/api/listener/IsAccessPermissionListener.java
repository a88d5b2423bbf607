package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface IsAccessPermissionListener {
    public void onCompleted(Result result);
}
