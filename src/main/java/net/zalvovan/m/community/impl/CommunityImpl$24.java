/*
 * Turns the reply to an add-group request into a callback of result code, new group sequence
 * number and description. The body is decrypted with the enclosing CommunityImpl's cipherOption,
 * then parsed as JSON on 200 or 510. A 200 reply yields code 0 and "groupSeq", while 510 yields a
 * code from "msg" plus the "description" text. Other codes, and JSON that cannot be parsed, give
 * sequence 0 and a null description.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$24
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnAddGroupCallback callback;
  
  CommunityImpl$24(CommunityImpl this$0, OnAddGroupCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int resultCode, String httpResp)
  {
    String response = httpResp;
    // If decryption throws, response keeps the raw body and the code below still parses it; a 200
    // reply then reports 4354 only if that raw text is not valid JSON.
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
        
        // Example: {"groupSeq":7} reports (0, 7, null); {} reports (0, 0, null).
        long groupSeq = json.has("groupSeq") ? json.getLong("groupSeq") : 0L;
        
        this.callback.onReceive(0, groupSeq, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, 0L, null);
      }
    } else if (510 == resultCode) {
      try
      {
        JSONObject json = new JSONObject(response);
        
        response = json.has("msg") ? json.getString("msg") : "";
        
        String description = json.has("description") ? json.getString("description") : "";
        
        resultCode = net.zalvovan.m.community.Error.getDukeCustomError(response);
        this.callback.onReceive(resultCode, 0L, description);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, 0L, null);
      }
    } else {
      this.callback.onReceive(resultCode, 0L, null);
    }
  }
}
