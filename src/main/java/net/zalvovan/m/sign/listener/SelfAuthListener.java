package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.mobileSelfAuth.
 */
public interface SelfAuthListener {
    public void onSelfAuthed(Result result);
}
