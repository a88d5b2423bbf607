package net.zalvovan.m.billing.pluto.network.gmc2;

import java.util.Map;

import net.zalvovan.m.gmc2.GMC2Result;

public interface OnGetGMC2Listener {

	void onGetGMC2(GMC2Result result, Map<String, String> consts);
}
