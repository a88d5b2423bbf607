package net.zalvovan.m.community.impl.network;

/**
 * Receives the HTTP status (or a local failure code such as 5377) and the reply body of one
 * DukeThread request.
 */
public interface DukeCallback {
	void onReceive(int result, String body);
}
