/*
 * Hands a JSON array to the callback held by its MeListener owner when run, so delivering that
 * success result can be scheduled as a Runnable.
 */
package kr.co.prilevio.linkloud.one.facebook;

import org.json.JSONArray;

final class FacebookArrayRunnable implements Runnable {
    private final JSONArray jsonArray;
    final LO_Facebook.MeListener owner;

    FacebookArrayRunnable(LO_Facebook.MeListener owner, JSONArray jsonArray) {
        this.owner = owner;
        this.jsonArray = jsonArray;
    }

    @Override
    public final void run() {
        this.owner.callback.onSuccess(this.jsonArray);
    }
}
