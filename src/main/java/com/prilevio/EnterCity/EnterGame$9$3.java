/*
 * Receives the result of a send-message request and gathers the recipient ids from the indexed
 * "to[n]" keys into a comma-separated list. When the response code is 0 and at least one recipient
 * was found, it records the invite through EnterGameLogAPI. Every other outcome is only logged.
 */
package com.prilevio.EnterCity;

import java.util.Date;

import net.zalvovan.m.platform.api.listener.ExecuteListener;

import org.json.JSONObject;

class EnterGame$9$3 implements ExecuteListener {
   final EnterGame$9 handler;

   EnterGame$9$3(EnterGame$9 handlerIn) {
      this.handler = handlerIn;
   }

   @Override
   public void onCompleted(JSONObject result) {
      // A null result means the request produced no data, so nothing is parsed or recorded.
      if(result == null) {
         Log.e(Log.TAG, "M2P_Param_ZalvovanS_GameInvite: Failed to send message.");
      } else {
         StringBuffer uids = new StringBuffer();
         int i = 0;
         // Reads to[0], to[1] and so on until the first missing index, so i ends as the recipient
         // count. With to[0], to[1] and to[3] present, i is 2, uids joins the first two values,
         // and to[3] is never read.
         if(result.has("to[0]")) {
            while(true) {
               String prefix = "to[" + i + "]";
               if(!result.has(prefix)) {
                  break;
               }

               Log.i(Log.TAG, "M2P_Param_ZalvovanS_GameInvite: " + prefix + "=" + result.optString(prefix));
               if(uids.length() > 0) {
                  uids.append(",");
               }

               uids.append(result.optString(prefix));
               ++i;
            }
         }

         // A missing "response" key yields -1, which falls through to the error branch.
         int response = result.optInt("response", -1);
         if(response == 0) {
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_GameInvite success.");
            // The invite is recorded only on success with at least one recipient.
            if(i > 0 && uids.length() > 0) {
               EnterGameLogAPI.FacebookInvite(EnterGame.mMyActivity, new Date(), "1", i, uids.toString());
            }
         } else if(69635 == response) {
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_GameInvite canceled.");
         } else {
            Log.i(Log.TAG, "M2P_Param_ZalvovanS_GameInvite error(" + response + ")");
         }
      }

   }
}
