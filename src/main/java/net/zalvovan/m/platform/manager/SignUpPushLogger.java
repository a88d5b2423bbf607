/*
 * Prints the message of the push update started after a successful sign-up. Unlike the sign-out
 * loggers, it prints without checking Session.isLogging().
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.UpdatePushListener;

class SignUpPushLogger implements UpdatePushListener {
    final SignUpResultHandler signUpResultHandler;

    SignUpPushLogger(final SignUpResultHandler signUpResultHandler) {
        this.signUpResultHandler = signUpResultHandler;
    }

    @Override
    public void onUpdated(Result result) {
        System.out.println("push update : " + result.getMessage());
    }
}
