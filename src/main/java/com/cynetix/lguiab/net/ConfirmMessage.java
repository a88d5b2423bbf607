package com.cynetix.lguiab.net;

import android.util.Log;

/**
 * 콘펌메시지
 */
public final class ConfirmMessage extends PacketType {
	private int bodyLength = 0; // 옵션 본문 길이
	private byte[] body; // 옵션 본문 버퍼
	private String message = null;
	@SuppressWarnings("unused")
	private String reserved = null;

	public final void setMessage(String callerCode) {
		message = callerCode;
	}

	@Override
	public final void parseHeader(byte[] header) {
		super.parseHeader(header);
		// 옵션 본문 길이(1)를 읽고 그 뒤의 본문을 복사한다.
		bodyLength = header[13] & 0xFF;
		body = new byte[bodyLength];
		try {
			System.arraycopy(header, 14, body, 0, bodyLength); // option byte
		} catch (Exception e) {
			Log.e("LGU_IAB", "[MsgConfirm] :" + e.toString());
			bodyLength = 0;
			body = new byte[0];
		}
	}

	public final byte[] getBody() {
		return body;
	}

	public final String getMessage() {
		return message;
	}
}
