package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.UserListener;

/**
 * Runs getUser on the UI thread after permission succeeded. A ZalvovanException becomes code
 * 69634 with its message, sent to onReceiveUser with a null user.
 */
class Manager$28$1 implements Runnable {
   final Manager$28 this$1;
   private final Activity val$activity;
   private final UserListener val$listener;

   Manager$28$1(Manager$28 outer, Activity activity, UserListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.getUser(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onReceiveUser(result, null);
      }

   }
}
