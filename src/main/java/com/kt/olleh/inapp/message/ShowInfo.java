/*
 * Holds the seq_key and show_id text of a reply. parseNode sets them one node at a time, and
 * toString shows them after the base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

/** 보여줌 Data Object */
public final class ShowInfo extends ApiResult {
	public String seqKey=null;
	public String showId=null;
	
	
	@Override
	protected final boolean parseNode(Node node) {
		// Matching ignores case, so a SHOW_ID node also sets showId; any other tag returns false.
		boolean isRet=false;
		
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("seq_key")) {
					isRet=true;
					this.seqKey=getNodeText(node);
					this.toString();
				}else if (nodeName.equalsIgnoreCase("show_id")){
					isRet = true;
					this.showId=getNodeText(node);
					this.toString();
				}
			}
		}
		return isRet;
	}
	
	@Override
	public final String toString() {
		final StringBuffer sb=new StringBuffer();
		sb.append(super.toString());
		NetworkUtil.appendKeyValue(sb, "seq_key", this.seqKey);
		NetworkUtil.appendKeyValue(sb, "show_id", this.showId);
		return sb.toString();
	}
}
