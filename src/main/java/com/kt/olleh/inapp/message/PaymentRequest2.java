/*
 * Carries the payment request values of an in-app API reply. parseField is handed one XML node at
 * a time and stores that node's text in one public field, chosen by its tag name compared ignoring
 * case. toString prints the parent's text followed by each field under its tag name. The tags mix
 * snake_case (app_id, pin_fail_cnt) and camelCase (opCode, goodsID), so each must be matched as
 * the server spells it, apart from case.
 */
package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;
import org.w3c.dom.Node;

public final class PaymentRequest2 extends ApiResult{
		public String appId = null; 		 // 응용 아이디
		public String seqKey = null;		 // 일련번호 키
		public String diId = null; 		 	 // 상품 아이디
		public String coId = null;		 	 // 회사 아이디
		public String pinFailCount = null; 	 // PIN실패 횟수
		public String url = null; 		 	 // URL	
		
		public String opCode = null; // 오퍼레이션 코드
		public String payStoreId = null; // 결제매장코드
		public String orderNo = null; // 주문번호
		public String sessionId = null; // 세션ID
		public String payAmount = null; // 결제금액
		public String payName = null; // 결제서비스명
		public String goodsId = null; // 결제서비스코드
		public String customerInfo = null; // 고객정보
		/**
		 * Unlike the other fields it has no explicit null initialiser, but as an instance String
		 * field it still starts as null.
		 */
		public String encryptionKeyId; // 암호화별칭
		public String clientType = null; // 클라이언트타입
		public String returnUrl = null; // 결제/취소결과수신URL
		public String reserved = null; 
		public String useAuthorityKey = null; // 이용권 사용 키
		
 
		@Override
		protected final boolean parseField(final Node item) {
			// Stays false unless a branch below matches, so null nodes, nodes without a name and
			// unknown tags all return false with no field changed.
			boolean parsed = false;
			
			if (item != null) {
				final String name = item.getNodeName();
				if (name != null) {
					// A tag that appears twice overwrites the earlier value; for example app_id A
					// then app_id B leaves appId as B.
					if (name.equalsIgnoreCase("app_id")) {
						appId = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("seq_key")) {
						seqKey = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("di_id")) {
						diId = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("co_id")) {
						coId = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("pin_fail_cnt")) {
						pinFailCount = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("url")) {
						url = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("opCode")) {
						opCode = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("payStoreId")) {
						payStoreId = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("orderNo")) {
						orderNo = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("payAmount")) {
						payAmount = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("payName")) {
						payName = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("goodsID")) {
						goodsId = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("customerInfo")) {
						customerInfo = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("encriptionKeyId")) {
						encryptionKeyId = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("clientType")) {
						clientType = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("returnUrl")) {
						returnUrl = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("sessionId")) {
						sessionId = getText(item);
						parsed = true;
					} else if(name.equalsIgnoreCase("useauthoritykey")) {
						useAuthorityKey = getText(item);
						parsed = true;
					}
						
				}
			}
			
			return parsed;
			
		}

		@Override
		public final String toString() {
			// Starts from the parent's own text, then appends each field under the tag name
			// parseField matches for it, in a fixed order.
			StringBuffer sb = new StringBuffer(super.toString());
			NetworkUtil.appendKeyValue(sb, "app_id", appId);
			NetworkUtil.appendKeyValue(sb, "seq_key", seqKey);
			NetworkUtil.appendKeyValue(sb, "di_id", diId);
			NetworkUtil.appendKeyValue(sb, "co_id", coId);
			NetworkUtil.appendKeyValue(sb, "pin_fail_cnt", pinFailCount);
			NetworkUtil.appendKeyValue(sb, "url", url);
			
			NetworkUtil.appendKeyValue(sb, "opCode", opCode);
			NetworkUtil.appendKeyValue(sb, "payStoreId", payStoreId);
			NetworkUtil.appendKeyValue(sb, "orderNo", orderNo);
			NetworkUtil.appendKeyValue(sb, "sessionId", sessionId);
			NetworkUtil.appendKeyValue(sb, "payAmount", payAmount);
			NetworkUtil.appendKeyValue(sb, "payName", payName);
			NetworkUtil.appendKeyValue(sb, "goodsID", goodsId);
			NetworkUtil.appendKeyValue(sb, "customerInfo", customerInfo);
			NetworkUtil.appendKeyValue(sb, "encriptionKeyId", encryptionKeyId);
			NetworkUtil.appendKeyValue(sb, "clientType", clientType);
			NetworkUtil.appendKeyValue(sb, "returnUrl", returnUrl);
			NetworkUtil.appendKeyValue(sb, "useauthoritykey", useAuthorityKey);
			
			return sb.toString();
		}
		
}
