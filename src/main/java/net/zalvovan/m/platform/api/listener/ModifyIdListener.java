package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface ModifyIdListener {
    public void onModified(Result result);
}
