/*
 * Delivers a parsed friends JSONArray to the listener's callback. FriendsListener posts it to the
 * owner's Handler, so onSuccess runs on the thread that built LO_Facebook.
 */
package kr.co.prilevio.linkloud.one.facebook;

import org.json.JSONArray;

/** Facebook friends result post in main thread */
final class FriendsResultRunnable implements Runnable {
	
	final LO_Facebook.FriendsListener listener;
	private final JSONArray friendsData;
	
	FriendsResultRunnable(LO_Facebook.FriendsListener listener, JSONArray friendsData) {
		this.listener = listener;
		this.friendsData = friendsData;
	}

	@Override
	public final void run() {
		listener.callback.onSuccess(friendsData);
	}
}
