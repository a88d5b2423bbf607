package net.zalvovan.m.billing.raven.network.callback;

import java.util.List;

import net.zalvovan.m.billing.raven.network.data.SkuData;

public interface OnSkuListCallback {

	void onSkuList(int resCode, List<SkuData> skuList);
}
