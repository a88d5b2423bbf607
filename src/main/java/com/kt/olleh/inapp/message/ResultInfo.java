/*
 * Holds a result code and message: parseField stores a node's text by its camelCase tag resultCode
 * or resultMessage, matched ignoring case, and toString appends both after the parent's text.
 */
package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;
import org.w3c.dom.Node;

// 결과정보
public final class ResultInfo extends ApiResult {
	public String resultCode = null; // 결과코드
	public String resultMessage = null; // 결과메시지

	@Override
	protected final boolean parseField(final Node item) {
		boolean parsed = false;

		if (item != null) {
			final String name = item.getNodeName();
			if (name != null) {
				if (name.equalsIgnoreCase("resultCode"))
					resultCode = ApiResult.getText(item);
				else if (name.equalsIgnoreCase("resultMessage"))
					resultMessage = ApiResult.getText(item);
				else
					return false;

				// Reached only after a matching tag; other names return false before this.
				parsed = true;
			}
		}

		return parsed;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		NetworkUtil.appendKeyValue(sb, "resultCode", resultCode);
		NetworkUtil.appendKeyValue(sb, "resultMessage", resultMessage);
		return sb.toString();
	}
}
