/*
 * Reads the buddy count from a reply and reports it through OnGetBuddyNumCallback as a code and an
 * int. The body is decrypted first, then parsed as JSON: for the buddyNum field on 200, or for the
 * msg field on 510.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$14
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetBuddyNumCallback callback;

  CommunityImpl$14(CommunityImpl this$0, OnGetBuddyNumCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    String decryptBody = body;
    if (body != null) {
      try
      {
        decryptBody = SimpleCrypto.decrypt(body, this.this$0.cipherOption);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (200 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        // A 200 reply without buddyNum reports a count of 0 with code 0, the same as an empty
        // buddy list.
        int num = 0;
        JSONObject jNum = jsonBody;
        if (jNum.has("buddyNum")) {
          num = jNum.getInt("buddyNum");
        }
        this.callback.onReceive(0, num);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, 0);
      }
    } else if (510 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(decryptBody);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        result = Error.getDukeCustomError(msg);
        this.callback.onReceive(result, 0);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, 0);
      }
    } else {
      // Every non-success path reports a count of 0.
      this.callback.onReceive(result, 0);
    }
  }
}
