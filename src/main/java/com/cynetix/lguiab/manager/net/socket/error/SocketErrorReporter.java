package com.cynetix.lguiab.manager.net.socket.error;

import com.cynetix.lguiab.common.Defines.IF_WIFIGW_SOCKET_ERROR;

/**
 * Holds the last error of the Wi-Fi gateway session.
 */
public final class SocketErrorReporter {
	private static final SocketErrorReporter instance = new SocketErrorReporter();

	private IF_WIFIGW_SOCKET_ERROR error = IF_WIFIGW_SOCKET_ERROR.AE_INIT;

	public static SocketErrorReporter getInstance() {
		return instance;
	}

	public final void setError(IF_WIFIGW_SOCKET_ERROR error) {
		this.error = error;
	}

	public final IF_WIFIGW_SOCKET_ERROR getError() {
		return error;
	}
}
