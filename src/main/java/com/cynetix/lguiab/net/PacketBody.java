package com.cynetix.lguiab.net;

public final class PacketBody extends PacketHeader {
	private byte[] body;

	@Override
	public final void parseHeader(byte[] recvData) {
		super.parseHeader(recvData);

		// Bytes after the command byte at offset 12: a 20-byte packet yields 7.
		int bodylen = recvData.length - 13;		// hard-coding
		body = new byte[bodylen];

		System.arraycopy(recvData, 13, body, 0, bodylen);
	}

	public final byte[] getBody() {
		return body;
	}
}
