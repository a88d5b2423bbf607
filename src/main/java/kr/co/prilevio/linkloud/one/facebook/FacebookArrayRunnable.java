package kr.co.prilevio.linkloud.one.facebook;

import org.json.JSONArray;

final class FacebookArrayRunnable implements Runnable {
    private final JSONArray jsonArray;
    final LO_Facebook.CallbackHolder owner;

    FacebookArrayRunnable(LO_Facebook.CallbackHolder owner, JSONArray jsonArray) {
        this.owner = owner;
        this.jsonArray = jsonArray;
    }

    @Override
    public final void run() {
        this.owner.callback.onResult(this.jsonArray);
    }
}
