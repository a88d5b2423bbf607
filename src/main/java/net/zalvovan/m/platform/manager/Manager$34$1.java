package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.BuddyListListener;

/**
 * Runs getZalvovanBuddyList on the UI thread after permission succeeded. A ZalvovanException
 * becomes code 69634 with its message, sent to onReceiveBuddyList with a null list.
 */
class Manager$34$1 implements Runnable {
   private final Activity val$activity;
   final Manager$34 this$1;
   private final BuddyListListener val$listener;

   Manager$34$1(Manager$34 outer, Activity activity, BuddyListListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.getZalvovanBuddyList(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onReceiveBuddyList(result, null);
      }

   }
}
