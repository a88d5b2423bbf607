package net.zalvovan.m.billing.pluto.network.callback;

import java.util.Map;

public interface OnGetGMC2Callback {

	void onGetGMC2(int resCode, String response, Map<String, String> consts);
}
