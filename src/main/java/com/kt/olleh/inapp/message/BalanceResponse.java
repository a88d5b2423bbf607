/*
 * Holds the day, month and total balance figures of a balance reply as raw text. parseNode is
 * handed one XML node at a time and fills the field whose tag matches.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

/** 정산 response */
public final class BalanceResponse extends ApiResult {
	public String dayBalance=null;		// 매일 정산 값
	public String monthBalance=null;	// 매월 정산 값
	public String totalBalance=null;	// 누적 정산 값
	
	@Override
	protected final boolean parseNode(final Node node) {
		// Stays false for a null node, a null name or any other tag, so the caller can tell
		// unhandled nodes apart.
		boolean isRet=false;
		
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("day_balance")) {
					isRet=true;
					this.dayBalance=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("month_balance")){
					isRet = true;
					this.monthBalance=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("total_balance")){
					isRet = true;
					this.totalBalance=getNodeText(node);
				}
			}
		}
		return isRet;
	}
}
