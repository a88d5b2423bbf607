package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.UserListener;

/**
 * Runs getZalvovanUser on the UI thread after permission succeeded. A ZalvovanException becomes
 * code 69634 with its message, sent to onReceiveUser with a null user.
 */
class Manager$29$1 implements Runnable {
   final Manager$29 this$1;
   private final Activity val$activity;
   private final UserListener val$listener;

   Manager$29$1(Manager$29 outer, Activity activity, UserListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.getZalvovanUser(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onReceiveUser(result, null);
      }

   }
}
