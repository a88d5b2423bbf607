/*
 * Response to the query for all items: a list of ItemInfo, null until set, and a total count that
 * has a setter but no getter.
 */
package com.cynetix.lguiab.data;

import java.util.List;

public final class WholeQueryResult extends ResponseBase {		
	
	private int totalCount = 0;
	private List<ItemInfo>	items = null;
	
	public final List<ItemInfo> getItems() {
		return items;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final void setItems(List<ItemInfo> items) {
		this.items = items;
	}
}
