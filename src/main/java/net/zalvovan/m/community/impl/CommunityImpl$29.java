/*
 * Handles a group talk list reply by code: it decrypts with the enclosing CommunityImpl's
 * cipherOption and loads a TalkList on 200, reporting code 0. It turns the JSON "msg" of a 510
 * reply into a code and forwards other codes. The limit given at construction goes back unchanged
 * with every result, and only the 200 path delivers a non-null list.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$29
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetGroupTalkListCallback callback;
  /**
   * Echoed to the callback on every path, including the 4356 and 4354 failures.
   */
  private final int limit;
  
  CommunityImpl$29(CommunityImpl this$0, OnGetGroupTalkListCallback callback, int limit)
  {
    this.this$0 = this$0;
    this.callback = callback;
    this.limit = limit;
  }
  
  public void onReceive(int resultCode, String httpResp)
  {
    String response = httpResp;
    // A null body skips decryption. A decryption exception on a 200 reply gives 4356 and a null list;
    // on other codes it leaves the raw body in response.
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
          this.callback.onReceive(4356, this.limit, null);
          return;
        }
      }
    }
    if (200 == resultCode)
    {
      TalkList list = new TalkList();
      list.LoadJSON(response);
      // No cache is written, so the list reaches only this callback.
      this.callback.onReceive(0, this.limit, list);
    }
    else if (510 == resultCode)
    {
      try
      {
        JSONObject json = new JSONObject(response);
        
        response = json.has("msg") ? json.getString("msg") : "";
        resultCode = net.zalvovan.m.community.Error.getDukeCustomError(response);
        this.callback.onReceive(resultCode, this.limit, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, this.limit, null);
      }
    }
    else
    {
      this.callback.onReceive(resultCode, this.limit, null);
    }
  }
}
