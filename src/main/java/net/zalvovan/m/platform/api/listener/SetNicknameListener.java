package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SetNicknameListener {
    public void onCreate(Result result);
}
