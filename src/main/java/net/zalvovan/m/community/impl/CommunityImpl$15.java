/*
 * Receives the block list. The body is decrypted, loaded into a new BlockBuddyList, stored as the
 * cache's block list and returned with code 0. Every failure path reports a null list: 4356 when
 * decryption of a 200 reply fails, 4354 for an unparsable 510 body, the mapped msg code for other
 * 510 replies and the raw status otherwise.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$15
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetBlockBuddyListCallback callback;

  CommunityImpl$15(CommunityImpl this$0, OnGetBlockBuddyListCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    // If decryption fails on a 200 reply, 4356 (cipher error) and a null list are reported; on
    // other codes the raw body is kept and used for the parse below.
    String decryptBody = body;
    // Skipping decryption for a null body leaves decryptBody null.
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
      BlockBuddyList blockBuddyList = new BlockBuddyList();
      blockBuddyList.LoadJSON(decryptBody);
      // Caching comes before the callback, so the stored block list is current by the time the
      // caller runs.
      this.this$0.cache.setBlockList(blockBuddyList);
      this.callback.onReceive(0, blockBuddyList);
    }
    else if (510 == result)
    {
      try
      {
        // The 510 body, decrypted when that succeeded, is parsed for msg.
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
