/*
 * Holds PIN failure details from an in-app API reply. parseField maps one XML node per call to a
 * public field by its tag name, ignoring case, and toString prints the parent's text followed by
 * the first six fields.
 */
package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;
import org.w3c.dom.Node;

// PIN 실패정보
public final class PinFailInfo2 extends ApiResult {

	public String appId = null; 		 // 응용 아이디
	public String seqKey = null;		 // 일련번호 키
	public String diId = null; 		 	 // 상품 아이디
	public String coId = null;		 	 // 회사 아이디
	public String pinFailCount = null; 	 // PIN실패 횟수
	public String url = null; 		 	 // URL	
	public String reserved = null;		//예약필드
	public String tradeId = null;		// 거래 아이디
	public String orderId = null;		// 주문 아이디
	
	@Override
	protected final boolean parseField(final Node item) {
		// Null nodes and nodes without a name are rejected before any field is touched.
		if (item == null)
			return false;
 
		final String name = item.getNodeName();
		if (name == null)
			return false;
 
		// Tags are tried in order; a matched tag replaces any earlier value, e.g. a second
		// pin_fail_cnt of 3 replaces a first of 1.
		if (name.equalsIgnoreCase("app_id"))
			appId = getText(item);
		else if (name.equalsIgnoreCase("seq_key"))
			seqKey = getText(item);
		else if (name.equalsIgnoreCase("di_id"))
			diId = getText(item);
		else if (name.equalsIgnoreCase("co_id"))
			coId = getText(item);
		else if (name.equalsIgnoreCase("pin_fail_cnt"))
			pinFailCount = getText(item);
		else if (name.equalsIgnoreCase("url"))
			url = getText(item);
		else if (name.equalsIgnoreCase("trade_id"))
			tradeId = getText(item);
		else if (name.equalsIgnoreCase("order_id"))
			orderId = getText(item);
		else
			return false;

		// Reached only after one branch assigned a field; unmatched tags return false above.
		return true;

	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		NetworkUtil.appendKeyValue(sb, "app_id", appId);
		NetworkUtil.appendKeyValue(sb, "seq_key", seqKey);
		NetworkUtil.appendKeyValue(sb, "di_id", diId);
		NetworkUtil.appendKeyValue(sb, "co_id", coId);
		NetworkUtil.appendKeyValue(sb, "pin_fail_cnt", pinFailCount);
		NetworkUtil.appendKeyValue(sb, "url", url);
		
		return sb.toString();
	}	
}
