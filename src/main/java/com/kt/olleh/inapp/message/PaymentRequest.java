/*
 * Gathers the many text fields of a payment request reply, from app, seq and di ids through order
 * number, amount, goods and customer contact data. parseNode compares each XML node's name,
 * ignoring case, against a fixed list of tags and copies the node's text into the matching field,
 * returning true only on a match. toString then prints the fields as key and value pairs after the
 * base class text.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

import com.kt.olleh.inapp.network.NetworkUtil;

/** 결제 요청 Request */
public final class PaymentRequest extends ApiResult {
	public String appId=null;			// 앱 일련번호
	public String seqKey=null;
	public String diId=null;
	public String coId=null;
	/**
	 * Kept as the text received; no count check or number conversion is done in this class.
	 */
	public String pinFailCnt=null;
	public String url=null;
	public String opCode=null;
	public String payStoreId=null;		// 결제 store
	public String orderNo=null;			// 결제 주문 번호
	public String sessionId=null;
	public String payMethod=null;
	/**
	 * Held as the raw text of the payAmount node, so a value like 1000 stays the string "1000" and
	 * no number parsing happens here.
	 */
	public String payAmount=null;
	public String payName=null;
	public String goodsId=null;
	public String custName=null;
	public String custPhone=null;
	public String custEmail=null;
	public String returnUrl=null;
	public String reserved=null;
	/**
	 * The tag names mix two styles: snake case such as app_id and pin_fail_cnt, and camel case
	 * such as payStoreId and orderNo. Because equalsIgnoreCase is used, PAYAMOUNT or payamount
	 * also match, but pay_amount does not.
	 */
	@Override
	protected final boolean parseNode(final Node node) {
		// Each branch sets isRet and one field. A repeated tag replaces the earlier value, so with
		// two orderNo nodes the last one read wins.
		boolean isRet=false;
		
		if (null != node) {
			final String nodeName=node.getNodeName();
			if (null != nodeName) {
				if (nodeName.equalsIgnoreCase("app_id")) {
					isRet=true;
					appId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("seq_key")){
					isRet = true;
					seqKey=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("di_id")){
					isRet = true;
					diId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("co_id")){
					isRet = true;
					coId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("pin_fail_cnt")){
					isRet = true;
					pinFailCnt=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("url")){
					isRet = true;
					url=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("opCode")){
					isRet = true;
					opCode=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("payStoreId")){
					isRet = true;
					payStoreId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("orderNo")){
					isRet = true;
					orderNo=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("payMethod")){
					isRet = true;
					payMethod=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("payAmount")){
					isRet = true;
					payAmount=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("payName")){
					isRet = true;
					payName=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("custName")){
					isRet = true;
					custName=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("custPhone")){
					isRet = true;
					custPhone=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("returnUrl")){
					isRet = true;
					returnUrl=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("sessionId")){
					isRet = true;
					sessionId=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("custEmail")){
					isRet = true;
					custEmail=getNodeText(node);
				}else if (nodeName.equalsIgnoreCase("goodsId")){
					isRet = true;
					goodsId=getNodeText(node);
				}
			}
		}
		return isRet;
	}

	
	@Override
	public final String toString() {
		// The printed key names are written here separately from the tags parseNode reads, so
		// renaming a tag means editing both places.
		final StringBuffer sb=new StringBuffer();
		
		sb.append(super.toString());
		NetworkUtil.appendKeyValue(sb, "app_id", this.appId);
		NetworkUtil.appendKeyValue(sb, "seq_key", this.seqKey);
		NetworkUtil.appendKeyValue(sb, "di_id", this.diId);
		NetworkUtil.appendKeyValue(sb, "co_id", this.coId);
		NetworkUtil.appendKeyValue(sb, "pin_fail_cnt", this.pinFailCnt);
		NetworkUtil.appendKeyValue(sb, "url", this.url);
		NetworkUtil.appendKeyValue(sb, "opCode", this.opCode);
		NetworkUtil.appendKeyValue(sb, "payStoreId", this.payStoreId);
		NetworkUtil.appendKeyValue(sb, "orderNo", this.orderNo);
		NetworkUtil.appendKeyValue(sb, "sessionId", this.sessionId);
		NetworkUtil.appendKeyValue(sb, "payMethod", this.payMethod);
		NetworkUtil.appendKeyValue(sb, "payAmount", this.payAmount);
		NetworkUtil.appendKeyValue(sb, "payName", this.payName);
		NetworkUtil.appendKeyValue(sb, "goodsID", this.goodsId);
		NetworkUtil.appendKeyValue(sb, "custName", this.custName);
		NetworkUtil.appendKeyValue(sb, "custPhone", this.custPhone);
		NetworkUtil.appendKeyValue(sb, "custEmail", this.custEmail);
		NetworkUtil.appendKeyValue(sb, "returnUrl", this.returnUrl);
		return sb.toString();
	}
}
