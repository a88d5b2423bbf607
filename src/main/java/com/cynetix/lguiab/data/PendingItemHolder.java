/*
 * ResponseBase subtype with one private ItemInfo field and no accessors.
 */
package com.cynetix.lguiab.data;

public final class PendingItemHolder extends ResponseBase {
	
	private ItemInfo itemInfo = null;	
}
