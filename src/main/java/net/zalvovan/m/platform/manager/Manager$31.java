/*
 * Permission callback for getInviteList. Success posts a Manager$31$1 to the captured activity's
 * UI thread, and that runnable makes the call and maps a ZalvovanException to code 69634. Failure
 * passes the permission result to onReceiveUserList with a null list.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.UserListListener;

class Manager$31 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Activity val$activity;
   private final UserListListener val$listener;

   Manager$31(Manager manager, Activity activity, UserListListener listener) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         Activity activity = this.val$activity;
         activity.runOnUiThread(new Manager$31$1(this, this.val$activity, this.val$listener));
      } else {
         this.val$listener.onReceiveUserList(result, null);
      }

   }
}
