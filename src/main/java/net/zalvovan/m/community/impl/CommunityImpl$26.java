/*
 * Turns the reply to a group invitation request into a callback of result code and a boolean. The
 * body is decrypted with the enclosing CommunityImpl's cipherOption, then parsed as JSON on 200 or
 * 510. On 200 the "result" flag is reported with code 0, defaulting to false; on 510 the "msg"
 * text picks the code. Other codes and JSON errors report false.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$26
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnInviteGroupCallback callback;
  
  CommunityImpl$26(CommunityImpl this$0, OnInviteGroupCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int resultCode, String httpResp)
  {
    String response = httpResp;
    // Decryption errors are printed and otherwise ignored, so the undecrypted body then flows into
    // the JSON parsing below for every code.
    if (httpResp != null) {
      try
      {
        response = SimpleCrypto.decrypt(httpResp, this.this$0.cipherOption);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (200 == resultCode) {
      try
      {
        JSONObject json = new JSONObject(response);
        boolean result = json.has("result") ? json.getBoolean("result") : false;
        this.callback.onReceive(0, result);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, false);
      }
    } else if (510 == resultCode) {
      try
      {
        JSONObject json = new JSONObject(response);
        
        response = json.has("msg") ? json.getString("msg") : "";
        resultCode = net.zalvovan.m.community.Error.getDukeCustomError(response);
        this.callback.onReceive(resultCode, false);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, false);
      }
    } else {
      this.callback.onReceive(resultCode, false);
    }
  }
}
