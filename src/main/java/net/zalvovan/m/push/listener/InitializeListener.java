package net.zalvovan.m.push.listener;

import net.zalvovan.m.platform.api.Result;

public interface InitializeListener {
	public void onInitialized(Result result);
}
