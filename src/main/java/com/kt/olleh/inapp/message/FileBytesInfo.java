/*
 * Holds the seq_key and file2byte text of a file-bytes reply. parseNode sets them from matching
 * XML nodes, and toString prints them after the base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

/** File Bytes Response */
public final class FileBytesInfo extends ApiResult {
	public String seqKey=null;			// 	<seq_key>
	public String file2byte=null;		// 	<file2byte>
	
	
	@Override
	protected final boolean parseNode(Node node) {
		boolean isRet=false;
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("seq_key")) {
					isRet=true;
					this.seqKey=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("file2byte")){
					isRet = true;
					// The content is kept as the node text; no decoding into bytes happens in this
					// class.
					this.file2byte=getNodeText(node);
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
		NetworkUtil.appendKeyValue(sb, "file2byte", this.file2byte);
		return sb.toString();
	}
}
