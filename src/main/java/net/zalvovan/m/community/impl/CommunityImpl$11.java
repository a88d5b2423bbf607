/*
 * Turns the reply to a profile update into an OnUpdateProfileCallback call that carries a code, a
 * boolean result and an error string. Unlike the list handlers, the 200 body is parsed as plain
 * JSON with no decryption step.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.impl.network.DukeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$11
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnUpdateProfileCallback callback;

  CommunityImpl$11(CommunityImpl this$0, OnUpdateProfileCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onReceive(int result, String body)
  {
    if (200 == result)
    {
      try
      {
        JSONObject jsonBody = new JSONObject(body);
        JSONObject jResult = jsonBody;
        // A 200 reply that lacks a result key still reports code 0, with rtn left false.
        boolean rtn = false;
        if (jResult.has("result")) {
          rtn = jResult.getBoolean("result");
        }
        this.callback.onReceive(0, rtn, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, false, null);
      }
    }
    else if (510 == result)
    {
      try
      {
        JSONObject jsonBody = new JSONObject(body);
        JSONObject jError = jsonBody;
        String msg = "";
        if (jError.has("msg")) {
          msg = jError.getString("msg");
        }
        // The server's error text is forwarded alongside the mapped code, and it stays null when
        // the key is absent.
        String error = null;
        if (jError.has("error")) {
          error = jError.getString("error");
        }
        result = Error.getDukeCustomError(msg);
        
        this.callback.onReceive(result, false, error);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        this.callback.onReceive(4354, false, null);
      }
    }
    else
    {
      // Other statuses pass through unchanged, with false and no error text.
      this.callback.onReceive(result, false, null);
    }
  }
}
