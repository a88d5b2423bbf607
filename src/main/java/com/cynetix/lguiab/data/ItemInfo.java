/*
 * Holds one item's details, all as strings: app id, price, item and product names, type, id,
 * purchase and expiry dates, and a description. Every field starts null and is filled through its
 * setter. Getters exist only for app id, price, type, id, expiry date, product name and
 * description. Instances travel inside the result classes and reach the client listener through
 * the task classes.
 */
package com.cynetix.lguiab.data;

public final class ItemInfo {
	
	private String appId;
	/**
	 * Price is kept as text, and nothing here parses it.
	 */
	private String price;
	private String itemName;
	private String itemType;
	private String itemId;
	private String productName;
	private String purchaseDate;
	private String expireDate;
	private String description;
	
	public final String getAppId() {
		return appId;
	}
	public final void setAppId(String appId) {
		this.appId = appId;
	}
	public final String getPrice() {
		return price;
	}
	public final void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public final String getItemType() {
		return itemType;
	}
	public final void setPrice(String price) {
		this.price = price;
	}
	public final String getItemId() {
		return itemId;
	}
	public final void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public final String getExpireDate() {
		return expireDate;
	}
	public final void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public final String getProductName() {
		return productName;
	}
	public final void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
	public final String getDescription() {
		return description;
	}
	public final void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public final void setProductName(String productName) {
		this.productName = productName;
	}
	public final void setDescription(String description) {
		this.description = description;
	}
	
}
