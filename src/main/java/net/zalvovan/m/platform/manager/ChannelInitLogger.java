/*
 * Channel initialisation callback that prints only failures to standard output, using the Result's
 * message; a successful result prints nothing.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.platform.api.Result;

class ChannelInitLogger implements InitializeCallback {
    ChannelInitLogger() {
    }

    @Override
    public void onInitialized(Result result) {
        if (!result.isSuccess()) {
            System.out.println("channel init failure : " + result.getMessage());
        }
    }
}
