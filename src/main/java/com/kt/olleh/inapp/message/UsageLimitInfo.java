/*
 * Holds usage and download limits for a product: parseField is handed one XML node per call and
 * stores its text in the field whose tag it names, and toString appends all five fields after the
 * parent's text under those same tags.
 */
package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;
import org.w3c.dom.Node;

// 사용/다운로드제한정보
public final class UsageLimitInfo extends ApiResult {

	public String appId = null; // 응용 아이디
	public String seqKey = null; // 일련번호 키
	public String diId = null; // 상품 아이디
	public String useLimitCount = null; // 사용제한건수
	/**
	 * Limit counts stay as text; nothing here converts or range-checks them.
	 */
	public String downLimitCount = null; // 다운로드제한건수

	@Override
	protected final boolean parseField(final Node item) {
		if (item == null)
			return false;

		final String name = item.getNodeName();
		if (name == null)
			return false;

		if (name.equalsIgnoreCase("app_id"))
			appId = ApiResult.getText(item);
		else if (name.equalsIgnoreCase("seq_key"))
			seqKey = ApiResult.getText(item);
		else if (name.equalsIgnoreCase("di_id"))
			diId = ApiResult.getText(item);
		else if (name.equalsIgnoreCase("use_limt_cnt"))
			useLimitCount = ApiResult.getText(item);
		else if (name.equalsIgnoreCase("down_limt_cnt"))
			downLimitCount = ApiResult.getText(item);
		else
			return false;

		return true;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		NetworkUtil.appendKeyValue(sb, "app_id", appId);
		NetworkUtil.appendKeyValue(sb, "seq_key", seqKey);
		NetworkUtil.appendKeyValue(sb, "di_id", diId);
		NetworkUtil.appendKeyValue(sb, "use_limt_cnt", useLimitCount);
		NetworkUtil.appendKeyValue(sb, "down_limt_cnt", downLimitCount);
		return sb.toString();
	}
}
