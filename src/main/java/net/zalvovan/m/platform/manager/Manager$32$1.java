package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;

/**
 * Runs addBuddyFromContact on the UI thread after permission succeeded. onReceive takes only a
 * Result, so a ZalvovanException is reported as code 69634 with its message.
 */
class Manager$32$1 implements Runnable {
   final Manager$32 this$1;
   private final Activity val$activity;
   private final AddBuddyFromContactListener val$listener;

   Manager$32$1(Manager$32 outer, Activity activity, AddBuddyFromContactListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.addBuddyFromContact(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onReceive(result);
      }

   }
}
