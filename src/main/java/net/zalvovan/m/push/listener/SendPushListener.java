package net.zalvovan.m.push.listener;

import net.zalvovan.m.platform.api.Result;

public interface SendPushListener {
	public void onSend(Result result);
}
