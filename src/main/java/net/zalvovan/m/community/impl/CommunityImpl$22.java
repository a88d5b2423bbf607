/*
 * Turns the reply to a deletion buddy list request into a callback result. The body is decrypted
 * with the enclosing CommunityImpl's cipherOption. A 200 reply is loaded into a BuddyList, stored
 * as the shared cache's deletion buddy list and reported with code 0. On 510 the JSON "msg" text
 * is mapped through Error.getDukeCustomError, and other codes reach the callback with a null list.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$22
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetDeletionBuddyListCallback callback;
  
  CommunityImpl$22(CommunityImpl this$0, OnGetDeletionBuddyListCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int resultCode, String httpResp)
  {
    String response = httpResp;
    // Decryption runs only on a non-null body. On failure a 200 reply gives 4356 and a null list,
    // leaving the cache alone; other codes parse the undecrypted text instead.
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
      BuddyList list = new BuddyList();
      list.LoadJSON(response);
      // The list goes into the cache before the callback runs, with no key, unlike the per-game
      // played-game list.
      this.this$0.cache.setDeletionBuddyList(list);
      this.callback.onReceive(0, list);
    }
    else if (510 == resultCode)
    {
      try
      {
        JSONObject json = new JSONObject(response);
        
        response = json.has("msg") ? json.getString("msg") : "";
        // If "msg" is absent, the empty string is passed; a body that is not JSON skips this and
        // reports 4354.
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
