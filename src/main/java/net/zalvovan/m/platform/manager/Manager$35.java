/*
 * Permission callback for sending a talk message to a user key. It captures no activity, so on
 * success it calls sendTalk directly on the thread that delivered onCompleted, passing the user
 * key, message, listener and extra info unchanged. On failure it reports the permission result
 * through onSend and sends nothing.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;

class Manager$35 implements IsAccessPermissionListener {
   final Manager this$0;
   private final Object val$extraInfo;
   private final String val$message;
   private final SendMessageListener val$listener;
   private final String val$userKey;

   Manager$35(Manager manager, String userKey, String message, SendMessageListener listener, Object extraInfo) {
      this.this$0 = manager;
      this.val$userKey = userKey;
      this.val$message = message;
      this.val$listener = listener;
      this.val$extraInfo = extraInfo;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         // A ZalvovanException thrown by sendTalk becomes code 69634 with its message and goes to
         // onSend, so the listener is answered even when sendTalk throws.
         try {
            this.this$0.sendTalk(this.val$userKey, this.val$message, this.val$listener, this.val$extraInfo);
         } catch (ZalvovanException e) {
            e.printStackTrace();
            Result errorResult = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.val$listener.onSend(errorResult);
         }
      } else {
         this.val$listener.onSend(result);
      }

   }
}
