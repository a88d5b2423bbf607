/*
 * Adapts the push module's UpdatePushListener to EnablePushNotificationListener, forwarding each
 * Result unchanged.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

class UpdatePushRelay implements UpdatePushListener {
    private final EnablePushNotificationListener listener;
    final Manager manager;

    UpdatePushRelay(Manager manager, EnablePushNotificationListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    /**
     * No code mapping happens here: success and failure both pass straight through.
     */
    public void onUpdated(Result result) {
        listener.onEnablePushNotification(result);
    }
}
