/*
 * Collects the app_id, seq_key, di_id and cert_key values of a certificate reply as text, filling
 * one field for each XML node passed to parseNode.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

/** 인증서 Data Object */
public final class CertInfo extends ApiResult {
	public String appId=null;
	public String seqKey=null;
	public String diId=null;
	public String certKey=null;
	
	
	@Override
	protected final boolean parseNode(Node node) {
		// Tag names are compared ignoring case. A repeated tag overwrites the earlier value, and
		// true is returned only when one of the four tags matched.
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
				}else if (nodeName.equalsIgnoreCase("cert_key")){
					isRet = true;
					this.certKey=getNodeText(node);
				}
			}
		}
		return isRet;
	}
}
