/*
 * Handles the access reply and returns the profile's cn and nickname through OnAccessCallback. The
 * body is parsed as plain JSON with no decryption. cn is passed through Base62.fromBase62String
 * before it is reported.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$2
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnAccessCallback callback;

  CommunityImpl$2(CommunityImpl this$0, OnAccessCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    if (200 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(body);
        
        // Missing keys leave an empty string rather than null, while the failure paths pass null
        // for both values.
        String profileCn = "";
        JSONObject jResult = jsonBody;
        if (jResult.has("cn")) {
          // A JSONException from reading cn is caught below and reported as 4354, with both values
          // null.
          profileCn = Base62.fromBase62String(jResult.getString("cn"));
        }
        String nickName = "";
        if (jResult.has("nickname")) {
          nickName = jResult.getString("nickname");
        }
        this.callback.onReceive(0, profileCn, nickName);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, null, null);
      }
    } else if (510 == result) {
      try
      {
        JSONObject jsonBody = new JSONObject(body);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        // The 510 msg, empty if absent, is mapped to a custom error code, and both strings are
        // null.
        result = Error.getDukeCustomError(msg);
        this.callback.onReceive(result, null, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, null, null);
      }
    } else {
      this.callback.onReceive(result, null, null);
    }
  }
}
