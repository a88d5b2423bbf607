/*
 * Adds a command byte to the packet header, read from offset 12 of received data and settable
 * through overridden accessors.
 */
package com.cynetix.lguiab.net;

public class PacketType extends PacketHeader {
	private byte	code;

	@Override
	public final byte getCommand() {
		return code;
	}

	@Override
	public final void setCommand(byte id) {
		code = id;
	}

	@Override
	protected void parseHeader(byte[] recvData) {
		super.parseHeader(recvData);
		code = recvData[12];	// hard-coding
	}
}
