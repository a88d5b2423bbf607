/*
 * Permission callback for setNickname. A successful result posts a Manager$25$1 to the captured
 * activity's UI thread, and that runnable makes the setNickname call. Any other result is handed
 * unchanged to onCreate, so setNickname is skipped but the listener still hears back.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;

class Manager$25 implements IsAccessPermissionListener {
   private final SetNicknameListener val$listener;
   private final Activity val$activity;
   final Manager this$0;

   Manager$25(Manager manager, Activity activity, SetNicknameListener listener) {
      this.this$0 = manager;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if (result.isSuccess()) {
         this.val$activity.runOnUiThread(new Manager$25$1(this, this.val$activity, this.val$listener));
      } else {
         this.val$listener.onCreate(result);
      }

   }
}
