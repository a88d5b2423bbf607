package net.zalvovan.m.billing.neptune.listener;

import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;

/**
 * Result of NMIAPActivity's purchase.
 */
public interface OnNMIAPListener {

	void onPurchase(NMIAPResult result, NMIAPPurchase purchase);
}
