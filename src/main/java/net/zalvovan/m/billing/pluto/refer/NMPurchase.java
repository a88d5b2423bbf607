package net.zalvovan.m.billing.pluto.refer;

/**
 * 구매 정보.
 */
public interface NMPurchase {

	String getProductId();

	double getRealAmount();

	String getSignature();

	long getTransactionId();

	String getTransactionIdOnMarket();
}
