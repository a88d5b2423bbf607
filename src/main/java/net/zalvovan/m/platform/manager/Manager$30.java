/*
 * Permission callback for getUserList with a search type and a parameter list. It captures no
 * activity, so on success it calls getUserList directly on whatever thread delivers onCompleted. A
 * failed permission result reaches onReceiveUserList with a null list.
 */
package net.zalvovan.m.platform.manager;

import java.util.List;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.UserListListener;

class Manager$30 implements IsAccessPermissionListener {
   final Manager this$0;
   private final UserListListener val$listener;
   private final List val$params;
   private final int val$searchType;

   Manager$30(Manager manager, int searchType, List params, UserListListener listener) {
      this.this$0 = manager;
      this.val$searchType = searchType;
      this.val$params = params;
      this.val$listener = listener;
   }

   @Override
   public void onCompleted(Result result) {
      if(result.isSuccess()) {
         // A ZalvovanException from getUserList is caught here and reported as code 69634 with its
         // message and a null list, so the listener still gets an answer.
         try {
            this.this$0.getUserList(this.val$searchType, this.val$params, this.val$listener);
         } catch (ZalvovanException e) {
            e.printStackTrace();
            Result errorResult = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.val$listener.onReceiveUserList(errorResult, null);
         }
      } else {
         this.val$listener.onReceiveUserList(result, null);
      }

   }
}
