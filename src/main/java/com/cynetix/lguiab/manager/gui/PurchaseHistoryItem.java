/*
 * Holds one purchase history row as five strings, read back by index in constructor order.
 */
package com.cynetix.lguiab.manager.gui;

public final class PurchaseHistoryItem {
	private String[] values = new String[5];

	public PurchaseHistoryItem(String buyDate, String limitDate, String name, String price, String itemCode) {
		this.values[0] = buyDate;
		this.values[1] = limitDate;
		this.values[2] = name;
		this.values[3] = price;
		this.values[4] = itemCode;
	}

	public String getValue(int position) {
		// Index 5 or above gives null, while a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (this.values == null || position >= this.values.length) {
			return null;
		}
		return this.values[position];
	}
}
