package com.cynetix.lguiab.net;

public final class PacketBody extends PacketHeader {
	private byte[] body;

	@Override
	public final void parseHeader(byte[] recvData) {
		super.parseHeader(recvData);

		// Bytes from offset 12 onward: a 20-byte packet yields 8. Fewer than 12 bytes throws.
		int bodylen = recvData.length - 12;		// hard-coding
		body = new byte[bodylen];

		System.arraycopy(recvData, 12, body, 0, bodylen);
	}

	public final byte[] getBody() {
		return body;
	}
}
