/*
 * Carries the content download details of a reply as text: app, seq and di ids, an item size, two
 * download info strings and a cert key. parseNode sets at most one field per call, keyed on the
 * node name ignoring case. toString lists the same seven values after the base class output, in a
 * fixed order.
 */
package com.kt.olleh.inapp.message;

import java.util.ArrayList;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

/** 컨텐트 정보 Data Object */
public final class DownloadInfo extends ApiResult {
	public String appId=null;
	public String seqKey=null;
	public String diId=null;
	public String itemSize=null;
	public String downloadInfo1=null;
	public String downloadInfo2=null;
	public ArrayList<String> items=null;
	public String certKey=null;
	
	

	@Override
	protected final boolean parseNode(Node node) {
		// Returns false without touching any field for a null node, a node without a name or an
		// unknown tag.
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
				}else if (nodeName.equalsIgnoreCase("item_size")){
					isRet = true;
					// item_size is kept as text, not parsed as a number, so a malformed size
					// cannot fail at this point.
					this.itemSize=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("download_info1")){
					isRet = true;
					this.downloadInfo1=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("download_info2")){
					isRet = true;
					this.downloadInfo2=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("cert_key")){
					isRet = true;
					this.certKey=getNodeText(node);
				}
			}
		}
		return isRet;
	}
	
	
	@Override
	public final String toString() {
		// The order of the appends below fixes the order of keys in the output, independent of the
		// order of tags in the XML.
		final StringBuffer sb=new StringBuffer();
		
		sb.append(super.toString());
		NetworkUtil.appendKeyValue(sb, "app_id", this.appId);
		NetworkUtil.appendKeyValue(sb, "seq_key", this.seqKey);
		NetworkUtil.appendKeyValue(sb, "di_id", this.diId);
		NetworkUtil.appendKeyValue(sb, "item_size", this.itemSize);
		NetworkUtil.appendKeyValue(sb, "download_info1", this.downloadInfo1);
		NetworkUtil.appendKeyValue(sb, "download_info2", this.downloadInfo2);
		NetworkUtil.appendKeyValue(sb, "cert_key", this.certKey);
		return sb.toString();
	}
}
