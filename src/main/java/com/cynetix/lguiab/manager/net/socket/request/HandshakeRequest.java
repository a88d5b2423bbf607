package com.cynetix.lguiab.manager.net.socket.request;

import com.cynetix.lguiab.manager.net.cert.CertManager;
import com.cynetix.lguiab.manager.net.socket.SocketSession;

/**
 * Step 2 of the Wi-Fi gateway session: the session tag, encrypted with the exchanged key.
 */
public final class HandshakeRequest {
	public final byte[] build() {
		try {
			return Frames.frame(2, CertManager.getInstance().encrypt(SocketSession.sessionTag));
		} catch (com.lumensoft.ks.i e) {
			throw new IllegalStateException(e);
		}
	}
}
