/*
 * Keeps the seq_key, coin and amount text of a coin reply. parseNode fills one field for each
 * matching XML node, and toString appends these three values after the base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

/** 코인 정보 Data Object */
public final class CoinInfo extends ApiResult {
	public String seqKey=null;
	public String coin=null;
	public String amount=null;
	

	@Override
	protected final boolean parseNode(final Node node) {
		boolean isRet=false;
		
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("seq_key")) {
					isRet=true;
					this.seqKey=getNodeText(node);
					this.toString();
				}else if (nodeName.equalsIgnoreCase("coin")){
					isRet = true;
					this.coin=getNodeText(node);
					this.toString();
				}else if (nodeName.equalsIgnoreCase("amount")){
					isRet = true;
					this.amount=getNodeText(node);
					this.toString();
				}
			}
		}
		return isRet;
	}
	
	@Override
	public final String toString() {
		// Fields are passed as they stand, including null for a tag the reply did not carry; how
		// each pair is written out is left to NetworkUtil.appendKeyValue.
		final StringBuffer sb=new StringBuffer();
		sb.append(super.toString());
		NetworkUtil.appendKeyValue(sb, "seq_key", this.seqKey);
		NetworkUtil.appendKeyValue(sb, "coin", this.coin);
		NetworkUtil.appendKeyValue(sb, "amount", this.amount);
		return sb.toString();
	}
}
