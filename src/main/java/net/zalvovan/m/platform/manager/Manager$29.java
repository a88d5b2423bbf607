package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.UserListener;

/**
 * Permission callback for getZalvovanUser. Success posts the call to the activity's UI thread.
 * Failure gives onReceiveUser the permission result and a null user.
 */
class Manager$29 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Activity val$activity;
   private final UserListener val$listener;

   Manager$29(Manager manager, Activity activity, UserListener listener) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         Activity activity = this.val$activity;
         activity.runOnUiThread(new Manager$29$1(this, this.val$activity, this.val$listener));
      } else {
         this.val$listener.onReceiveUser(result, null);
      }

   }
}
