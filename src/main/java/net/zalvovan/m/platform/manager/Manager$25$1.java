package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;

/**
 * Runs setNickname on the UI thread after permission succeeded. If it throws ZalvovanException,
 * onCreate still fires with code 69634 and the exception's message, so the caller gets a reply.
 */
class Manager$25$1 implements Runnable {
   private final Activity val$activity;
   final Manager$25 this$1;
   private final SetNicknameListener val$listener;

   Manager$25$1(Manager$25 outer, Activity activity, SetNicknameListener listener) {
      this.this$1 = outer;
      this.val$activity = activity;
      this.val$listener = listener;
   }

   @Override
   public void run() {
      try {
         this$1.this$0.setNickname(this.val$activity, this.val$listener);
      } catch (ZalvovanException e) {
         e.printStackTrace();
         Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
         this.val$listener.onCreate(result);
      }

   }
}
