/*
 * Turns the reply to a user request into a callback of result code and a User. Only a 200 reply is
 * decrypted, with the enclosing CommunityImpl's cipherOption, and loaded into a new User reported
 * with code 0. Any exception in decrypting or loading reports 4356 and a null user. A 510 reply is
 * parsed as plain JSON without decryption, and other codes pass through.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.data.profile.User;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$3
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetUserCallback callback;
  
  CommunityImpl$3(CommunityImpl this$0, OnGetUserCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int resultCode, String response)
  {
    if (200 == resultCode)
    {
      try
      {
        String decryptedResponse = SimpleCrypto.decrypt(response, this.this$0.cipherOption);
        User user = new User();
        user.LoadJSON(decryptedResponse);
        
        this.callback.onReceive(0, user);
      }
      catch (Exception e)
      {
        // The catch covers User.LoadJSON as well, so an exception from loading also ends as 4356
        // rather than 4354.
        e.printStackTrace();
        this.callback.onReceive(4356, null);
      }
    }
    else if (510 == resultCode)
    {
      try
      {
        JSONObject json = new JSONObject(response);
        String tmp = json.has("msg") ? json.getString("msg") : "";
        resultCode = net.zalvovan.m.community.Error.getDukeCustomError(tmp);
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
