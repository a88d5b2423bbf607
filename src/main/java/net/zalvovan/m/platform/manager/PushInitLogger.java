/*
 * Push initialisation listener that prints the Result's response and message to standard output,
 * but only while Session.isLogging() returns true; success and failure are printed alike.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.InitializeListener;

class PushInitLogger implements InitializeListener {
    PushInitLogger() {
    }

    @Override
    public void onInitialized(Result result) {
        if (Session.isLogging()) {
            System.out.println("push init : " + result.getResponse() + ", message : " + result.getMessage());
        }
    }
}
