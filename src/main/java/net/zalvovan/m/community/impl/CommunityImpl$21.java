/*
 * Turns the reply to a buddy played-game request for one game code into a callback result. The
 * body is decrypted with the enclosing CommunityImpl's cipherOption. On 200 the body is loaded
 * into a BuddyPlayedGameList, cached under gameCode and reported with code 0. A 510 reply is
 * parsed as JSON and its "msg" text becomes the result code; any other code is passed on with a
 * null list.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$21
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetBuddyPlayedGameCallback callback;
  /**
   * Key under which a successful list is stored in the shared cache, so the reply is filed under
   * the game this request asked for.
   */
  private final String gameCode;
  
  CommunityImpl$21(CommunityImpl this$0, String gameCode, OnGetBuddyPlayedGameCallback callback)
  {
    this.this$0 = this$0;
    this.gameCode = gameCode;
    this.callback = callback;
  }
  
  public void onReceive(int resultCode, String httpResp)
  {
    String response = httpResp;
    // Decryption runs only on a non-null body. If it throws on a 200 reply, 4356 and a null list are
    // reported, and the cache is left alone; on other codes response keeps the raw body.
    if (httpResp != null) {
      try
      {
        response = SimpleCrypto.decrypt(httpResp, this.this$0.cipherOption);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        if (200 == resultCode)
        {
          this.callback.onReceive(4356, null);
          return;
        }
      }
    }
    if (200 == resultCode)
    {
      BuddyPlayedGameList list = new BuddyPlayedGameList();
      list.LoadJSON(response);
      // The cache is written before the callback runs, and only on this successful path.
      this.this$0.cache.setBuddyPlayedGame(this.gameCode, list);
      this.callback.onReceive(0, list);
    }
    else if (510 == resultCode)
    {
      try
      {
        JSONObject json = new JSONObject(response);
        
        response = json.has("msg") ? json.getString("msg") : "";
        // Example: a 510 body {"msg":"m"} reports getDukeCustomError("m"), while a body with no
        // "msg" key passes the empty string.
        resultCode = net.zalvovan.m.community.Error.getDukeCustomError(response);
        this.callback.onReceive(resultCode, null);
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
      this.callback.onReceive(resultCode, null);
    }
  }
}
