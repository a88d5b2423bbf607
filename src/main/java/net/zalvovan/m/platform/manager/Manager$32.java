/*
 * Permission callback for addBuddyFromContact. Success posts a Manager$32$1 to the captured
 * activity's UI thread to run the call. Failure passes the permission result unchanged to
 * onReceive, the listener's only callback, which takes nothing but a Result.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class Manager$32 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Activity val$activity;
   private final AddBuddyFromContactListener val$listener;

   Manager$32(Manager manager, Activity activity, AddBuddyFromContactListener listener) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         Activity activity = this.val$activity;
         activity.runOnUiThread(new Manager$32$1(this, this.val$activity, this.val$listener));
      } else {
         this.val$listener.onReceive(result);
      }

   }
}
