/*
 * Runs signIn for the captured channel code on the UI thread, after Manager$3 has confirmed both
 * the permission and the channel code.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SignInListener;

class Manager$3$1 implements Runnable {
   final Manager$3 this$1;
   private final String val$channelCode;
   private final Activity val$activity;
   private final SignInListener val$listener;

   Manager$3$1(Manager$3 outer, String channelCode, Activity activity, SignInListener listener) {
      this.this$1 = outer;
      this.val$channelCode = channelCode;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.signIn(this.val$channelCode, this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         // A ZalvovanException from signIn is still reported to the listener as code 69634 with
         // the exception's message. onSignIn gets a new empty string rather than null as its
         // second argument, as on the failure paths in Manager$3.
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onSignIn(result, new String());
      }

   }
}
