package net.zalvovan.m.billing.pluto.listener;

import net.zalvovan.m.billing.pluto.refer.NMIAPPurchase;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;

/**
 * Results of NMIAPActivity's initializeIAP and purchase.
 */
public interface OnNMIAPListener {

	void onInitialize(NMIAPResult result);

	void onPurchase(NMIAPResult result, NMIAPPurchase purchase);
}
