/*
 * Stores the seq_key and user_id text of a user reply. parseNode copies each from its XML node,
 * and toString prints both after the base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

/** 사용자 Data Object */
public final class UserInfo extends ApiResult {
	// 사용자 정보
	public String seqKey=null;
	/**
	 * Stays null until a user_id node is parsed, so a reply without that tag leaves it null.
	 */
	public String userId=null;
	
	@Override
	protected final boolean parseNode(Node node) {
		// Returns true only after storing one of the two fields, so false means a null node, a
		// nameless node or an unknown tag.
		boolean isRet=false;
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("seq_key")) {
					isRet=true;
					this.seqKey=getNodeText(node);
					this.toString();
				}else if (nodeName.equalsIgnoreCase("user_id")){
					isRet = true;
					this.userId=getNodeText(node);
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
		NetworkUtil.appendKeyValue(sb, "user_id", this.userId);
		return sb.toString();
	}
}
