/*
 * Holds one product's store and display details as eight strings behind the Sku interface, so a
 * product list can be built, read and changed one field at a time. CacheManager.loadSkuList builds
 * instances with the no-argument constructor and fills them through the setters. saveSkuList reads
 * them back through the getters to write its JSON, so both directions use the same eight fields.
 */
package net.zalvovan.m.billing.raven.refer;

import net.zalvovan.m.billing.raven.Sku;

public class IAPSku implements Sku {

	private String productId;
	private String marketId;
	private String amount;
	private String currencyCd;
	private String currencySymbol;
	private String dispAmount;
	private String dispName;
	private String dispNote;
	
	/**
	 * Every field starts as "" instead of null, so the getters return a non-null string even
	 * before any setter has run.
	 */
	public IAPSku() {
		productId = "";
		marketId = "";
		amount = "";
		currencyCd = "";
		currencySymbol = "";
		dispAmount = "";
		dispName = "";
		dispNote = "";
	}
	
	/**
	 * Arguments are stored exactly as given, with no checks, so a null passed here comes back
	 * unchanged from the matching getter.
	 */
	public IAPSku(String productId, String marketId, String amount, String currencyCd,
			String currencySymbol, String dispAmount, String dispName, String dispNote) {
		this.productId = productId;
		this.marketId = marketId;
		this.amount = amount;
		this.currencyCd = currencyCd;
		this.currencySymbol = currencySymbol;
		this.dispAmount = dispAmount;
		this.dispName = dispName;
		this.dispNote = dispNote;
	}

	/**
	 * The amount is kept as text, exactly as the source gave it; nothing here parses or formats it
	 * as a number.
	 */
	@Override
	public String getAmount() {
		return amount;
	}

	@Override
	public String getCurrencyCd() {
		return currencyCd;
	}

	@Override
	public String getCurrencySymbol() {
		return currencySymbol;
	}

	@Override
	public String getDispAmount() {
		return dispAmount;
	}

	@Override
	public String getDispName() {
		return dispName;
	}

	@Override
	public String getDispNote() {
		return dispNote;
	}

	@Override
	public String getMarketId() {
		return marketId;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public void setAmount(String amount) {
		this.amount = amount;
		
	}

	@Override
	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
		
	}

	@Override
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
		
	}

	@Override
	public void setDispAmount(String dispAmount) {
		this.dispAmount = dispAmount;
		
	}

	@Override
	public void setDispName(String dispName) {
		this.dispName = dispName;
		
	}

	@Override
	public void setDispNote(String dispNote) {
		this.dispNote = dispNote;
		
	}


	@Override
	public void setMarketId(String marketId) {
		this.marketId = marketId;
		
	}

	@Override
	public void setProductId(String productId) {
		this.productId = productId;
		
	}
}
