package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.UserListListener;

/**
 * Runs getInviteList on the UI thread after permission succeeded. A ZalvovanException becomes
 * code 69634 with its message, sent to onReceiveUserList with a null list.
 */
class Manager$31$1 implements Runnable {
   private final Activity val$activity;
   final Manager$31 this$1;
   private final UserListListener val$listener;

   Manager$31$1(Manager$31 outer, Activity activity, UserListListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.getInviteList(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onReceiveUserList(result, null);
      }

   }
}
