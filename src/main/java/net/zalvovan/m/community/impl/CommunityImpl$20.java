/*
 * Receives a BuddyPlayedGameList reply. The decrypted body is loaded into a new list, cached as
 * the played-game list and passed on with code 0. The failure paths report a null list, with 4356
 * when decryption of a 200 reply fails.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$20
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetBuddyPlayedGameCallback callback;

  CommunityImpl$20(CommunityImpl this$0, OnGetBuddyPlayedGameCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    // If decryption fails on a 200 reply, 4356 (cipher error) and a null list are reported; on
    // other codes the raw body is kept and used for the parse below.
    String decryptBody = body;
    // A null body is left as it is and reaches the parse branches as null.
    if (body != null) {
      try
      {
        decryptBody = SimpleCrypto.decrypt(body, this.this$0.cipherOption);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        if (200 == result)
        {
          this.callback.onReceive(4356, null);
          return;
        }
      }
    }
    if (200 == result)
    {
      BuddyPlayedGameList buddyPlayedGameList = new BuddyPlayedGameList();
      buddyPlayedGameList.LoadJSON(decryptBody);
      // The cache receives the list before the callback, so it is already current while the caller
      // handles it.
      this.this$0.cache.setBuddyPlayedGameList(buddyPlayedGameList);
      this.callback.onReceive(0, buddyPlayedGameList);
    }
    else if (510 == result)
    {
      try
      {
        // A 510 body is parsed for msg, which defaults to an empty string, and mapped by
        // Error.getDukeCustomError. Unparsable JSON reports 4354.
        JSONObject jsonBody = new JSONObject(decryptBody);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        result = Error.getDukeCustomError(msg);
        this.callback.onReceive(result, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, null);
      }
    }
    else
    {
      // Other statuses are forwarded unchanged with a null list.
      this.callback.onReceive(result, null);
    }
  }
}
