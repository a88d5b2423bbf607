/*
 * Item-auth response: the shared ResponseBase fields plus one ItemInfo, which ItemAuthTask hands
 * to the listener on result code 0.
 */
package com.cynetix.lguiab.data;

public final class ItemAuthResult extends ResponseBase {
	
	private ItemInfo itemInfo = null;

	public final ItemInfo getItemInfo() {
		return itemInfo;
	}

	public final void setItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

}
