/*
 * Receives one game's buddy list. The decrypted body is loaded into a new BuddyList, cached under
 * gameCode in the outer instance's cache and passed on with code 0. gameCode is captured at
 * construction, so the reply is filed under the game it was requested for.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$13
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final String gameCode;
  private final OnGetBuddyListCallback callback;

  CommunityImpl$13(CommunityImpl this$0, String gameCode, OnGetBuddyListCallback callback)
  {
    this.this$0 = this$0;
    this.gameCode = gameCode;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    // If decryption fails on a 200 reply, 4356 (cipher error) and a null list are reported; on
    // other codes the raw body is kept and used for the parse below.
    String decryptBody = body;
    // With a null body nothing is decrypted, and decryptBody stays null.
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
      BuddyList buddyList = new BuddyList();
      buddyList.LoadJSON(decryptBody);
      // Storing before the callback means the per-game cache already holds the list while the
      // caller handles it.
      this.this$0.cache.setGameBuddyList(this.gameCode, buddyList);
      this.callback.onReceive(0, buddyList);
    }
    else if (510 == result)
    {
      try
      {
        // A 510 body is read as JSON. Its msg, or an empty string when missing, is mapped by
        // Error.getDukeCustomError, and a parse failure reports 4354.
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
      this.callback.onReceive(result, null);
    }
  }
}
