/*
 * Permission callback for access. On success it posts a Manager$24$1 to the captured activity's UI
 * thread, and that runnable calls Manager.access with the same activity and listener. On failure
 * the permission result goes straight to onAccess with null data, so access is never attempted.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class Manager$24 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Activity val$activity;
   private final AccessListener val$listener;

   Manager$24(Manager manager, Activity activity, AccessListener listener) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         Activity activity = this.val$activity;
         activity.runOnUiThread(new Manager$24$1(this, this.val$activity, this.val$listener));
      } else {
         this.val$listener.onAccess(result, null);
      }

   }
}
