/*
 * Carries a prepared friends Request so that its h() call happens on the UI thread, where
 * requestFriends queues it with runOnUiThread.
 */
package kr.co.prilevio.linkloud.one.facebook;

import com.facebook.Request;

/** Facebook Friend request run in main thread */
final class FriendsRequestRunnable implements Runnable {
	
	final LO_Facebook owner;
	private final Request request;
	
	FriendsRequestRunnable(LO_Facebook owner, Request request) {
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public final void run() {
		request.h();
	}
}
