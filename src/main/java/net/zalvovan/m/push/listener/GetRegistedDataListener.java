package net.zalvovan.m.push.listener;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

public interface GetRegistedDataListener {
	public void onReceived(Result result, JSONObject data);
}
