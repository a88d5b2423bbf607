/*
 * Records an uploaded file's app, seq and di ids plus its file name and MIME type, all as text
 * taken from reply nodes. parseNode matches one tag per call and reports whether it did. toString
 * prints the five fields after the base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

/** File Data Object */
public final class FileUploadInfo extends ApiResult{
	public String appId=null;			// 앱 일련번호
	public String seqKey=null;
	public String diId=null;
	public String fileName=null;
	public String mimeType=null;
	
	
	@Override
	protected final boolean parseNode(Node node) {
		// Tags are checked in the order app_id, di_id, seq_key, file_name, mime_type. Each tag
		// maps to its own field, so this order does not change the result.
		boolean isRet=false;
		
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("app_id")) {
					isRet=true;
					this.appId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("di_id")){
					isRet = true;
					this.diId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("seq_key")){
					isRet = true;
					this.seqKey=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("file_name")){
					isRet = true;
					this.fileName=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("mime_type")){
					isRet = true;
					this.mimeType=getNodeText(node);
				}
			}
		}
		
		return isRet;
	}


	
	@Override
	public final String toString() {
		final StringBuffer sb=new StringBuffer();
		
		sb.append(super.toString());
		// toString prints in a different order from parseNode's checks (app_id, seq_key, di_id),
		// so the printed text follows this list rather than the XML order.
		NetworkUtil.appendKeyValue(sb, "app_id", this.appId);
		NetworkUtil.appendKeyValue(sb, "seq_key", this.seqKey);
		NetworkUtil.appendKeyValue(sb, "di_id", this.diId);
		NetworkUtil.appendKeyValue(sb, "file_name", this.fileName);
		NetworkUtil.appendKeyValue(sb, "mime_type", this.mimeType);
		
		return sb.toString();
	}
}
