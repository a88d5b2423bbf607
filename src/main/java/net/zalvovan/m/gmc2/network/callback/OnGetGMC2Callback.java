package net.zalvovan.m.gmc2.network.callback;

import java.util.Map;

/**
 * Answer of GetGMC2Request: the response code, the raw "result" text and the parsed settings.
 */
public interface OnGetGMC2Callback {
	void onGetGMC2(int response, String originData, Map<String, String> data);
}
