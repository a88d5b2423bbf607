/*
 * Turns the reply to a group new-talk count request into a callback of result code and count. No
 * decryption is done, so the body is parsed as JSON as received. A 200 reply gives code 0 and
 * "talkNum", or 0 when the key is missing; 510 maps "msg" through Error.getDukeCustomError. Other
 * codes and parse failures report a count of 0.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$30
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetGroupNewTalkNumCallback callback;
  
  CommunityImpl$30(CommunityImpl this$0, OnGetGroupNewTalkNumCallback callback)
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
        JSONObject json = new JSONObject(response);
        
        // Example: {"talkNum":3} reports (0, 3); {} reports (0, 0).
        int newTalkNum = json.has("talkNum") ? json.getInt("talkNum") : 0;
        
        this.callback.onReceive(0, newTalkNum);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, 0);
      }
    }
    else if (510 == resultCode) {
      try
      {
        JSONObject json = new JSONObject(response);
        
        String tmp = json.has("msg") ? json.getString("msg") : "";
        resultCode = net.zalvovan.m.community.Error.getDukeCustomError(tmp);
        this.callback.onReceive(resultCode, 0);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, 0);
      }
    } else {
      this.callback.onReceive(resultCode, 0);
    }
  }
}
