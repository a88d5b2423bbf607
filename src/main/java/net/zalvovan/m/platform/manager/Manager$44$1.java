package net.zalvovan.m.platform.manager;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.UpdatePushListener;

/**
 * Push-update listener that writes the result message to standard output when session logging is
 * on, and ignores the result otherwise.
 */
class Manager$44$1 implements UpdatePushListener {

    final Manager$44 outer;

    Manager$44$1(Manager$44 outer) {
        this.outer = outer;
    }

    @Override
    public void onUpdated(Result result) {
        if(Session.isLogging())
            System.out.println("push update : " + result.getMessage());
    }
}
