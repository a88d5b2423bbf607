/*
 * Item-use response: besides the ResponseBase fields, it stores the item id and the use and
 * remaining counts as strings, which are set only through setters.
 */
package com.cynetix.lguiab.data;

public final class ItemUseResult extends ResponseBase {		
	
	private String itemId;
	private String useCount;
	private String remainCount;
	
	public final void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public final void setUseCount(String useCount) {
		this.useCount = useCount;
	}
	public final void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}
}
