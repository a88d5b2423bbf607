/*
 * Turns the reply to a group list request into a callback result. The body is decrypted with the
 * enclosing CommunityImpl's cipherOption. A 200 reply is loaded into a new GroupList and passed on
 * with code 0, without touching the cache. A 510 reply is read as JSON whose "msg" text sets the
 * result code; other codes are forwarded with a null list.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$23
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetGroupListCallback callback;
  
  CommunityImpl$23(CommunityImpl this$0, OnGetGroupListCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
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
          this.callback.onReceive(4356, null);
          return;
        }
      }
    }
    if (200 == resultCode)
    {
      GroupList list = new GroupList();
      // LoadJSON runs outside any try block here, so whatever it throws is not turned into an
      // error code by this method.
      list.LoadJSON(response);
      this.callback.onReceive(0, list);
    }
    else if (510 == resultCode)
    {
      try
      {
        JSONObject json = new JSONObject(response);
        
        response = json.has("msg") ? json.getString("msg") : "";
        // Example: {"msg":"m"} reports getDukeCustomError("m") with a null list.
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
