/*
 * Holds one product's title, id and price; unlike the other message types it does not extend
 * ApiResult, and parse walks a whole NodeList itself.
 */
package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// 상품정보
public final class ProductInfo {
	public String price = null; // 가격

	private String title = null; // 상품명
	private String diId = null; // 상품 아이디
	private String reserved = null; // 예약필드

	public final void parse(final NodeList items) {
		final int count = items.getLength();
		for (int index = 0; index < count; ++index) {
			final Node item = items.item(index);
			if (item != null) {
				final String name = item.getNodeName();
				// Unnamed nodes are skipped, and unknown tags are ignored without notice.
				if (name == null)
					continue;

				// Both price and PRICE_VAT write price, so whichever appears later in the list
				// wins; for example price 1000 then PRICE_VAT 1100 leaves 1100.
				if (name.equalsIgnoreCase("di_title"))
					title = ApiResult.getText(item);
				else if (name.equalsIgnoreCase("di_id"))
					diId = ApiResult.getText(item);
				else if (name.equalsIgnoreCase("price"))
					price = ApiResult.getText(item);
				else if (name.equalsIgnoreCase("PRICE_VAT"))
					price = ApiResult.getText(item);
			}
		}
	}
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		NetworkUtil.appendKeyValue(sb, "di_title", title);
		NetworkUtil.appendKeyValue(sb, "di_id", diId);
		NetworkUtil.appendKeyValue(sb, "price", price);
		return sb.toString();
	}
}
