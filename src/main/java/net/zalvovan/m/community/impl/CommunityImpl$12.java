/*
 * Receives the full buddy list. The body is decrypted with the outer cipherOption, loaded into a
 * new BuddyList, stored in the shared cache as the all-buddies list and handed to the caller with
 * code 0. A 510 reply is mapped to a custom error code through its msg field, and other statuses
 * are passed on with a null list.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$12
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetBuddyListCallback callback;

  CommunityImpl$12(CommunityImpl this$0, OnGetBuddyListCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    // If decryption fails on a 200 reply, 4356 (cipher error) and a null list are reported; on
    // other codes the raw body is kept and used for the parse below.
    String decryptBody = body;
    // A null body skips decryption, which leaves decryptBody null for the branches below.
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
      // The cache is filled before the callback runs, so a caller that reads the cache from inside
      // onReceive sees the new list.
      buddyList.LoadJSON(decryptBody);
      this.this$0.cache.setAllBuddyList(buddyList);
      this.callback.onReceive(0, buddyList);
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
        this.callback.onReceive(result, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        // A 510 body that cannot be parsed as JSON reports 4354 with a null list.
        this.callback.onReceive(4354, null);
      }
    }
    else
    {
      this.callback.onReceive(result, null);
    }
  }
}
