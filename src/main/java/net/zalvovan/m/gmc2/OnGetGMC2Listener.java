package net.zalvovan.m.gmc2;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;

/**
 * Settings of one service from GMC2Controller.getGMC2, by key.
 */
public interface OnGetGMC2Listener {
	void onGetGMC2(Result result, Map<String, String> data);
}
