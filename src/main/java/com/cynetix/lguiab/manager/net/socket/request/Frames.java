package com.cynetix.lguiab.manager.net.socket.request;

import java.nio.ByteBuffer;

/**
 * A request frame of the Wi-Fi gateway session: a 24-byte header (byte 0 'L', byte 1 0x01 for
 * a request, byte 2 the step, bytes 20 to 23 the body length, big-endian), then the body.
 */
final class Frames {
	static byte[] frame(int step, byte[] body) {
		ByteBuffer frame = ByteBuffer.allocate(24 + body.length);
		frame.put(0, (byte) 'L');
		frame.put(1, (byte) 0x01);
		frame.put(2, (byte) step);
		frame.putInt(20, body.length);
		frame.position(24);
		frame.put(body);
		return frame.array();
	}
}
