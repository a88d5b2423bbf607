/*
 * Keeps PIN setting reply values as text: parseNode copies seq_key, pin_set, user_email and
 * web_account from matching XML nodes. toString prints seq_key, pin_set and user_email after the
 * base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

public final class PinSettingInfo extends ApiResult {
	public String seqKey=null;
	public String pinSet=null;
	public String userEmail=null;
	public String webAccount=null;
	public String reserved=null;
	
	@Override
    protected final boolean parseNode(final Node node) {
		// Only the four tags below are recognized. A node with any other name, including one named
		// reserved, leaves every field unchanged and yields false.
		boolean isRet=false;
		
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("seq_key")) {
					isRet=true;
					this.seqKey=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("pin_set")){
					isRet=true;
					this.pinSet=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("user_email")){
					isRet=true;
					this.userEmail=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("web_account")){
					isRet=true;
					this.webAccount=getNodeText(node);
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
		NetworkUtil.appendKeyValue(sb, "pin_set", this.pinSet);
		NetworkUtil.appendKeyValue(sb, "user_email", this.userEmail);
		return sb.toString();
	}
}
