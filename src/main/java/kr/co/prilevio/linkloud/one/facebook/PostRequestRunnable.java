/*
 * Holds the feed POST Request built after a token update and calls its h() on the UI thread.
 */
package kr.co.prilevio.linkloud.one.facebook;

import com.facebook.Request;

/** FacebookStream post run in main threads */
final class PostRequestRunnable implements Runnable {
	
	final LO_Facebook owner;
	private final Request request;
	PostRequestRunnable(LO_Facebook owner, Request request) {
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public final void run() {
		request.h();
	}
}
