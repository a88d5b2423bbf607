/*
 * Completion handler for a feed post: a non-null response.a() reports failure through the owner's
 * pendingCallback, otherwise the whole Response goes to onSuccess.
 */
package kr.co.prilevio.linkloud.one.facebook;

import com.facebook.Request;
import com.facebook.Response;

/** FacebookStream post feed Callback */
final class FeedPostCallback implements Request.b {

	final LO_Facebook owner;
	
	FeedPostCallback(LO_Facebook owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCompleted(Response response) {
		if (response.a() != null) {
			owner.pendingCallback.onFailure();
		} else {
			owner.pendingCallback.onSuccess(response);
		}
	}
}
