package net.zalvovan.m.billing.pluto.refer;

/**
 * 상품 정보.
 */
public interface NMSku {

	double getAmount();

	String getChargeType();

	String getCurrencyCd();

	String getCurrencySymbol();

	String getDispName();

	String getDispNote();

	String getLangCd();

	String getNationCd();

	String getProductId();

	void setAmount(double amount);

	void setChargeType(String chargeType);

	void setCurrencyCd(String currencyCd);

	void setCurrencySymbol(String currencySymbol);

	void setDispName(String dispName);

	void setDispNote(String dispNote);

	void setLangCd(String langCd);

	void setNationCd(String nationCd);

	void setProductId(String productId);
}
