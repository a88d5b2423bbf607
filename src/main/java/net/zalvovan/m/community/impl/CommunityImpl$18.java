/*
 * Handles the reply to blocking a buddy. It reports a code and the blockSeq the server returned,
 * or -1 on every failure. The decrypted body is parsed as JSON, and a 200 reply also clears the
 * cached block list.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$18
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnAddBlockBuddyCallback callback;

  CommunityImpl$18(CommunityImpl this$0, OnAddBlockBuddyCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    String decryptBody = body;
    if (body != null) {
      try
      {
        decryptBody = SimpleCrypto.decrypt(body, this.this$0.cipherOption);
      }
      catch (Exception e)
      {
        // A decryption failure is only printed, and the raw body is parsed below.
        e.printStackTrace();
      }
    }
    if (200 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        
        // A 200 reply without blockSeq still reports code 0, with -1 as the sequence.
        long blockSeq = -1L;
        JSONObject jResult = jsonBody;
        if (jResult.has("blockSeq")) {
          blockSeq = jResult.getLong("blockSeq");
        }
        // Only the block list is reset here, and the buddy-list caches are left as they are.
        this.this$0.cache.setBlockList(null);
        
        this.callback.onReceive(0, blockSeq);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, -1L);
      }
    } else if (510 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        // msg, empty when absent, is mapped to a custom error code, and -1 goes with it.
        result = Error.getDukeCustomError(msg);
        this.callback.onReceive(result, -1L);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, -1L);
      }
    } else {
      this.callback.onReceive(result, -1L);
    }
  }
}
