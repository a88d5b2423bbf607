/*
 * Wraps a Manager so that an access response updates its state before the shared static callback
 * hears about it.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.community.callback.OnAccessCallback;

class AccessCallbackForwarder implements OnAccessCallback {
    private final Manager platform;

    AccessCallbackForwarder(Manager platform) {
        this.platform = platform;
    }

    @Override
    public void onReceive(int response, String token, String error) {
        if (response == 0) {
            this.platform.state = 3;
        }
        // This runs for every response, after the state change, so listeners see state 3 whenever
        // the response was 0.
        Manager.accessCallback.onReceive(response, token, error);
    }
}
