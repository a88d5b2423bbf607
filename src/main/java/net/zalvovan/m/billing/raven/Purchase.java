package net.zalvovan.m.billing.raven;

/**
 * One purchase as a store reported it.
 */
public interface Purchase {

	String getStoreType();

	String getApplicationId();

	long getTransactionId();

	String getProductId();

	String getItemId();

	String getTransactionIdOnMarket();

	String getCurrencyCodeOnMarket();

	String getAmountMicrosOnMarket();

	String getPurchaseData();

	String getSignature();

	String getReceipt();

	String toJSONString();
}
