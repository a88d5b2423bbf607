/*
 * Adapts the push module's SendPushListener to the platform API SendPushListener, forwarding each
 * Result unchanged.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.SendPushListener;

class SendPushRelay2 implements SendPushListener {

    /**
     * The full package name separates this type from the same-named interface implemented above.
     */
    private final net.zalvovan.m.platform.api.listener.SendPushListener listener;
    final Manager manager;

    SendPushRelay2(Manager manager, net.zalvovan.m.platform.api.listener.SendPushListener listener) {

        this.manager = manager;
        this.listener = listener;

    }

    public void onSend(Result result) {
        listener.onSend(result);
    }

}
