package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface SelfAuthListener {
    public void onSelfAuthed(Result result);
}
