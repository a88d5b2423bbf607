/*
 * Holds the app, seq and di ids and the PIN failure count of a reply, all as text. parseNode fills
 * one field for each matching XML node, compared ignoring case, and toString prints the four
 * values after the base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

public final class PinFailInfo extends ApiResult {
	public String appId=null;
	public String seqKey=null;
	public String diId=null;
	public String pinFailCnt=null;

	@Override
	protected final boolean parseNode(final Node node) {
		// Stays false for a null node, a nameless node or any tag other than the four handled
		// below.
		boolean isRet=false;
		
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("app_id")) {
					isRet=true;
					this.appId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("seq_key")){
					isRet = true;
					this.seqKey=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("di_id")){
					isRet = true;
					this.diId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("pin_fail_cnt")){
					isRet = true;
					// The count is stored as node text. Comparing it with a limit would need
					// Integer.parseInt, which throws on empty or non-numeric text.
					this.pinFailCnt=getNodeText(node);
				}
			}
		}
		return isRet;
	}
	
	@Override
	public final String toString() {
		final StringBuffer sb=new StringBuffer();
		sb.append(super.toString());
		NetworkUtil.appendKeyValue(sb, "app_id", this.appId);
		NetworkUtil.appendKeyValue(sb, "seq_key", this.seqKey);
		NetworkUtil.appendKeyValue(sb, "di_id", this.diId);
		NetworkUtil.appendKeyValue(sb, "pin_fail_cnt", this.pinFailCnt);
		return sb.toString();
	}
	
	
}
