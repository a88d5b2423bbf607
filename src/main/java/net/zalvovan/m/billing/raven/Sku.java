package net.zalvovan.m.billing.raven;

/**
 * One product's details.
 */
public interface Sku {

	String getProductId();

	void setProductId(String productId);

	String getMarketId();

	void setMarketId(String marketId);

	String getAmount();

	void setAmount(String amount);

	String getCurrencyCd();

	void setCurrencyCd(String currencyCd);

	String getCurrencySymbol();

	void setCurrencySymbol(String currencySymbol);

	String getDispAmount();

	void setDispAmount(String dispAmount);

	String getDispName();

	void setDispName(String dispName);

	String getDispNote();

	void setDispNote(String dispNote);
}
