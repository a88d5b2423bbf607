/*
 * Holds a prepared profile Request and calls its h() when requestMe queues it on the UI thread.
 */
package kr.co.prilevio.linkloud.one.facebook;

import com.facebook.Request;

/** Facebook Me run in main thread */
final class MeRequestRunnable implements Runnable {
	
	final LO_Facebook owner;
	private final Request request;
	
	MeRequestRunnable(LO_Facebook owner, Request request) {
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public final void run() {
		request.h();
	}
}
