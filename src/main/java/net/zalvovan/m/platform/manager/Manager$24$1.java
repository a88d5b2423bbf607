package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;

/**
 * Runs access on the UI thread once permission was granted. A ZalvovanException still reaches the
 * listener, as code 69634 with the exception message and null data.
 */
class Manager$24$1 implements Runnable {
   final Manager$24 this$1;
   private final AccessListener val$listener;
   private final Activity val$activity;

   Manager$24$1(Manager$24 outer, Activity activity, AccessListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.access(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onAccess(result, null);
      }

   }
}
