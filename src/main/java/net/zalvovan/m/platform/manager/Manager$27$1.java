package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SetUserListener;

/**
 * Runs setUser on the UI thread with the setUserType it was given, unchanged. A ZalvovanException
 * becomes code 69634 with the exception's message and is passed to onCompleted.
 */
class Manager$27$1 implements Runnable {
   private final Activity val$activity;
   final Manager$27 this$1;
   private final int val$setUserType;
   private final SetUserListener val$listener;

   Manager$27$1(Manager$27 outer, Activity activity, int setUserType, SetUserListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$setUserType = setUserType;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.setUser(this.val$activity, this.val$setUserType, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onCompleted(result);
      }

   }
}
