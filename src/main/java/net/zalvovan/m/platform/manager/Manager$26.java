/*
 * Permission callback for getUserLinkedState. When the permission result succeeds, a Manager$26$1
 * is posted through runOnUiThread on the captured activity; it makes the call there and reports
 * any ZalvovanException itself. Otherwise the listener's onCompleted gets the failing permission
 * result with a null state.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;

class Manager$26 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Activity val$activity;
   private final UserLinkedStateListener val$listener;

   Manager$26(Manager manager, Activity activity, UserLinkedStateListener listener) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         Activity activity = this.val$activity;
         activity.runOnUiThread(new Manager$26$1(this, this.val$activity, this.val$listener));
      } else {
         this.val$listener.onCompleted(result, null);
      }

   }
}
