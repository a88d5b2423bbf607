/*
 * Permission callback for signIn that checks the channel code before any sign-in work starts.
 * Success with an accepted code posts a Manager$3$1 to the activity's UI thread. Success with a
 * rejected code, or a failed permission result, calls onSignIn directly with an empty string
 * instead.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Log;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SignInListener;

class Manager$3 implements IsAccessPermissionListener {
   final Manager this$0;
   private final SignInListener val$listener;
   private final Activity val$activity;
   private final String val$channelCode;

   Manager$3(Manager manager, String channelCode, SignInListener listener, Activity activity) {
      this.this$0 = manager;
      this.val$channelCode = channelCode;
      this.val$listener = listener;
      this.val$activity = activity;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         // The channel code is validated only after permission succeeded. A bad code without
         // permission therefore reports the permission failure, not the channel error.
         if(!this.this$0.checkChannelCode(this.val$channelCode)) {
            if(Session.isLogging()) {
               Log.i("ZalvovanS", "channelCode is wrong : " + this.val$channelCode);
            }

            // A rejected channel code gets code 81921 with the message "Not supported method"; the
            // log line above is written only when session logging is on.
            Result errorResult = new Result("NETMARBLES_SDK", 81921, "Not supported method");
            this.val$listener.onSignIn(errorResult, new String());
         } else {
            Activity activity = this.val$activity;
            activity.runOnUiThread(new Manager$3$1(this, this.val$channelCode, this.val$activity, this.val$listener));
         }
      } else {
         this.val$listener.onSignIn(result, new String());
      }

   }
}
