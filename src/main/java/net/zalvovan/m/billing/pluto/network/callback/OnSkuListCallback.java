package net.zalvovan.m.billing.pluto.network.callback;

import java.util.List;

import net.zalvovan.m.billing.pluto.network.data.MSSkuData;

public interface OnSkuListCallback {

	void onSkuList(int resCode, List<MSSkuData> skuList);
}
