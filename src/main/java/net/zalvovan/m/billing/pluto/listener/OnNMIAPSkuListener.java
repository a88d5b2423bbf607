package net.zalvovan.m.billing.pluto.listener;

import java.util.List;

import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPSku;

public interface OnNMIAPSkuListener {

	void onSkuList(NMIAPResult result, List<NMIAPSku> skuList);
}
