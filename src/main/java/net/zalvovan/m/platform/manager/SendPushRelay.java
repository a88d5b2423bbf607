/*
 * Adapts the push module's SendPushListener to the platform API listener of the same name, passing
 * each Result through unchanged.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.SendPushListener;

class SendPushRelay implements SendPushListener {

    /**
     * Fully qualified because the implemented interface has the same simple name.
     */
    private final net.zalvovan.m.platform.api.listener.SendPushListener listener;
    final Manager manager;

    SendPushRelay(Manager manager, net.zalvovan.m.platform.api.listener.SendPushListener listener) {

        this.manager = manager;
        this.listener =listener;

    }

    public void onSend(Result result) {
        listener.onSend(result);

    }

}
