/*
 * Response holding the shared ResponseBase fields and one ItemInfo, which stays null until
 * setItemInfo is called.
 */
package com.cynetix.lguiab.data;

public final class ItemInfoResult extends ResponseBase {
	
	private ItemInfo itemInfo = null;

	public final ItemInfo getItemInfo() {
		return itemInfo;
	}

	public final void setItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

}
