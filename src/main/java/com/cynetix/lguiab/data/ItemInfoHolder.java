/*
 * ResponseBase plus one ItemInfo that can be set; this class has no getter for it.
 */
package com.cynetix.lguiab.data;

public final class ItemInfoHolder extends ResponseBase {
	
	private ItemInfo itemInfo = null;

	public final void setItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

}
