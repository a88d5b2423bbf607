package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

/**
 * Permission callback for getZalvovanBuddyList. Success posts the call to the activity's UI
 * thread. Failure gives onReceiveBuddyList the permission result and a null list.
 */
class Manager$34 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Activity val$activity;
   private final BuddyListListener val$listener;

   Manager$34(Manager manager, Activity activity, BuddyListListener listener) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         Activity activity = this.val$activity;
         activity.runOnUiThread(new Manager$34$1(this, this.val$activity, this.val$listener));
      } else {
         this.val$listener.onReceiveBuddyList(result, null);
      }

   }
}
