package com.cynetix.lguiab.manager.net.socket.request;

import com.cynetix.lguiab.manager.net.cert.CertManager;

/**
 * Step 1 of the Wi-Fi gateway session: the app's certificate, for the gateway's key.
 */
public final class KeyRequest {
	public final byte[] build() {
		return Frames.frame(1, CertManager.getInstance().getCertBytes());
	}
}
