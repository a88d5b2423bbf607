/*
 * Handles the reply to a recent game play history request for one cn. A 200 body is parsed into a
 * single GamePlayHistory and passed on with code 0. A 510 body's msg is mapped to a library error
 * code, and any other status is forwarded as is. In each failure case the history argument is
 * null.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.community.impl.network.DukeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$50
  implements DukeCallback
{
  final CommunityImpl this$0;
  private final OnGetRecentGamePlayHistoryCallback callback;
  private final String cn;
  
  CommunityImpl$50(CommunityImpl communityImpl, OnGetRecentGamePlayHistoryCallback callback, String cn)
  {
    this.this$0 = communityImpl;
    this.callback = callback;
    this.cn = cn;
  }
  
  public void onReceive(int code, String response)
  {
    if (200 == code)
    {
      // A fresh object is built per reply; LoadJSON fills it from the raw body, and it is not
      // decrypted.
      GamePlayHistory history = new GamePlayHistory();
      history.LoadJSON(response);
      this.callback.onReceive(0, this.cn, history);
    }
    else if (510 == code)
    {
      // 510 carries a server-side error message in "msg"
      try
      {
        String msg = "";
        JSONObject json = new JSONObject(response);
        if (json.has("msg")) {
          msg = json.getString("msg");
        }
        // msg stays empty when the JSON lacks the key, and the mapped code from
        // Error.getDukeCustomError is what the caller sees instead of 510.
        int errorCode = net.zalvovan.m.community.Error.getDukeCustomError(msg);
        this.callback.onReceive(errorCode, this.cn, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        // An unparsable 510 body yields the fixed code 4354, and the trace is printed only with
        // logging on.
        this.callback.onReceive(4354, this.cn, null);
      }
    }
    else
    {
      // Unrecognised statuses reach the caller unchanged.
      this.callback.onReceive(code, this.cn, null);
    }
  }
}
