/*
 * Adapts UpdatePushListener from the push module to EnablePushNotificationListener, relaying each
 * Result unchanged.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

class UpdatePushRelay2 implements UpdatePushListener {

    private final EnablePushNotificationListener listener;
    final Manager manager;

    UpdatePushRelay2(Manager manager, EnablePushNotificationListener listener) {

        this.manager = manager;
        this.listener = listener;

    }

    /**
     * Both success and failure results reach onEnablePushNotification as they are.
     */
    public void onUpdated(Result result) {
        listener.onEnablePushNotification(result);

    }

}
