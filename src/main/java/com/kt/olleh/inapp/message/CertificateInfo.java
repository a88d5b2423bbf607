/*
 * Holds the certificate values of an in-app API reply; parseField copies the text of an XML node
 * into the public field whose tag it matches, ignoring case.
 */
package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

// 인증서정보
public final class CertificateInfo extends ApiResult {
	
	public String appId = null; // 응용 아이디
	public String seqKey = null; // 일련번호 키
	public String diId = null; // 상품 아이디
	public String certKey = null; // 인증서
	
	@Override
	protected final boolean parseField(final Node item) {
		boolean parsed = false;
		
		if (item != null) {
			final String name = item.getNodeName();
			if (name != null) {
				if (name.equalsIgnoreCase("app_id")) {
					appId = getText(item);
					parsed = true;
				} else if (name.equalsIgnoreCase("seq_key")) {
					seqKey = getText(item);
					parsed = true;
				} else if (name.equalsIgnoreCase("di_id")) {
					diId = getText(item);
					parsed = true;
				} else if (name.equalsIgnoreCase("cert_key")) {
					certKey = getText(item);
					parsed = true;
				}
			}
		}
 
		// True only for app_id, seq_key, di_id or cert_key; null nodes, unnamed nodes and other
		// tags change nothing.
		return parsed;
	}	
}
