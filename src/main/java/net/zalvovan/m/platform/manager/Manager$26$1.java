package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;

/**
 * Runs getUserLinkedState on the UI thread after permission succeeded. A ZalvovanException is
 * reported through onCompleted as code 69634 with the exception's message, and the state argument
 * is null.
 */
class Manager$26$1 implements Runnable {
   final Manager$26 this$1;
   private final Activity val$activity;
   private final UserLinkedStateListener val$listener;

   Manager$26$1(Manager$26 outer, Activity activity, UserLinkedStateListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.getUserLinkedState(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onCompleted(result, null);
      }

   }
}
