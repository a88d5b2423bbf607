/*
 * Holds a PIN setting outcome: parseField takes one XML node per call and stores its text in
 * seqKey or pinSetResult when the tag is seq_key or pin_set_ret, ignoring case, and toString
 * appends both after the parent's text.
 */
package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;
import org.w3c.dom.Node;

// PIN설정결과
public final class PinSetResult extends ApiResult {

	public String seqKey = null; // 일련번호 키
	public String pinSetResult = null; // PIN설정결과

 
	@Override
	protected final boolean parseField(final Node item) {
		boolean parsed = false;
		
		if (item != null) {
			final String name = item.getNodeName();
			if (name != null) {
				if (name.equalsIgnoreCase("seq_key")) {
					seqKey = getText(item);
					parsed = true;
				} else if (name.equalsIgnoreCase("pin_set_ret")) {
					pinSetResult = getText(item);
					parsed = true;
				}
			}
		}
		
		return parsed;
	}	
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		NetworkUtil.appendKeyValue(sb, "seq_key", seqKey);
		NetworkUtil.appendKeyValue(sb, "pin_set_ret", pinSetResult);
		return sb.toString();
	}
}
