/*
 * Holds a symmetric key and its sequence key from an in-app API reply: parseField copies a node's
 * text into symmetricKey for symmetric_key or seqKey for seq_key, ignoring case, and toString
 * appends both after the parent's text.
 */
package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;
import org.w3c.dom.Node;

// Symmetric키정보
public final class SymmetricKeyInfo extends ApiResult {

	public String symmetricKey = null; // Symmetric키정보
	public String seqKey = null; // 일련번호 키

	@Override
	protected final boolean parseField(final Node item) {
		boolean parsed = false;

		if (item != null) {
			final String name = item.getNodeName();
			if (name != null) {
				if (name.equalsIgnoreCase("symmetric_key")) {
					symmetricKey = ApiResult.getText(item);
					parsed = true;
				} else if (name.equalsIgnoreCase("seq_key")) {
					seqKey = ApiResult.getText(item);
					parsed = true;
				}
			}
		}

		// False for null, unnamed or unmatched nodes, which leave both fields as they were.
		return parsed;
	}

	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		NetworkUtil.appendKeyValue(sb, "symmetric_key", symmetricKey);
		NetworkUtil.appendKeyValue(sb, "seq_key", seqKey);
		return sb.toString();
	}
}
