package net.zalvovan.m.push.listener;

import net.zalvovan.m.platform.api.Result;

public interface UpdatePushListener {
	public void onUpdated(Result result);
}
