/*
 * Handles the reply to removing a buddy and reports a code plus the server's boolean result. The
 * body is decrypted and parsed as JSON. On a 200 reply, the buddy-related cache entries are
 * invalidated before the caller is told.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$17
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnRemoveBuddyCallback callback;

  CommunityImpl$17(CommunityImpl this$0, OnRemoveBuddyCallback callback)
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
        // On decryption failure the exception is printed, and the undecrypted body is parsed
        // instead.
        e.printStackTrace();
      }
    }
    if (200 == result)
    {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        // A missing result key leaves rtn false while still reporting code 0.
        boolean rtn = false;
        JSONObject jResult = jsonBody;
        if (jResult.has("result")) {
          rtn = jResult.getBoolean("result");
        }
        // The cache is cleared for any 200 reply that parses, even when rtn is false. The
        // all-buddy, per-game, deletion and played-game entries are reset together.
        this.this$0.cache.setAllBuddyList(null);
        this.this$0.cache.clearGameBuddyList();
        this.this$0.cache.setDeletionBuddyList(null);
        this.this$0.cache.setBuddyPlayedGameList(null);
        this.this$0.cache.clearBuddyPlayedGame();
        
        this.callback.onReceive(0, rtn);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, false);
      }
    }
    else if (510 == result)
    {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        result = Error.getDukeCustomError(msg);
        this.callback.onReceive(result, false);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, false);
      }
    }
    else
    {
      // Other statuses are forwarded unchanged with false.
      this.callback.onReceive(result, false);
    }
  }
}
