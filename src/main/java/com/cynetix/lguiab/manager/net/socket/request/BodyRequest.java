package com.cynetix.lguiab.manager.net.socket.request;

import java.io.UnsupportedEncodingException;
import java.net.URL;

/**
 * Step 3 of the Wi-Fi gateway session: the HTTP request the gateway forwards to the IAP server.
 * NetworkClient prepares it before the session runs.
 */
public final class BodyRequest {
	private static String url;
	private static String body;

	public static void prepare(String url, String body) {
		BodyRequest.url = url;
		BodyRequest.body = body;
	}

	public final byte[] buildPacket() {
		try {
			URL target = new URL(url);
			byte[] content = body.getBytes("UTF-8");
			String head = "POST " + target.getPath() + " HTTP/1.1\r\nHost: " + target.getHost()
					+ "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + content.length + "\r\n\r\n";
			byte[] headBytes = head.getBytes("UTF-8");
			byte[] request = new byte[headBytes.length + content.length];
			System.arraycopy(headBytes, 0, request, 0, headBytes.length);
			System.arraycopy(content, 0, request, headBytes.length, content.length);
			return Frames.frame(3, request);
		} catch (java.net.MalformedURLException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
