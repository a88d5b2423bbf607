/*
 * Permission callback for setUser that also carries the caller's setUserType. Success hands the
 * activity, type and listener to a Manager$27$1 run on the activity's UI thread, which calls
 * setUser. A failed permission result goes to onCompleted unchanged, and setUser is skipped.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;

class Manager$27 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Activity val$activity;
   private final SetUserListener val$listener;
   private final int val$setUserType;

   /**
    * The constructor takes the listener before setUserType, while Manager$27$1 takes them in the
    * opposite order; the type is passed through without checks.
    */
   Manager$27(Manager manager, Activity activity, SetUserListener listener, int setUserType) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
      this.val$setUserType = setUserType;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         Activity activity = this.val$activity;
         activity.runOnUiThread(new Manager$27$1(this, this.val$activity, this.val$setUserType, this.val$listener));
      } else {
         this.val$listener.onCompleted(result);
      }

   }
}
