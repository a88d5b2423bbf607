/*
 * Fee-charging response: the shared ResponseBase fields plus one ItemInfo, null until set.
 */
package com.cynetix.lguiab.data;

public final class FeeChargingResult extends ResponseBase {
	
	private ItemInfo itemInfo = null;

	public final ItemInfo getItemInfo() {
		return itemInfo;
	}

	public final void setItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

}
