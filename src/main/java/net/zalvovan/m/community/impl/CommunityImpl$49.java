/*
 * Handles the reply to a game play history list request for one cn. A 200 body is loaded into a
 * new GamePlayHistoryList and handed to the caller with code 0. Every other status reaches the
 * same callback with the cn, a null list and an error code.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.community.impl.network.DukeCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CommunityImpl$49
  implements DukeCallback
{
  /**
   * Outer CommunityImpl instance, read only for its environment logging flag when a 510 body fails
   * to parse.
   */
  final CommunityImpl this$0;
  private final OnGetGamePlayHistoryListCallback callback;
  private final String cn;
  
  CommunityImpl$49(CommunityImpl communityImpl, OnGetGamePlayHistoryListCallback callback, String cn)
  {
    this.this$0 = communityImpl;
    this.callback = callback;
    this.cn = cn;
  }
  
  public void onReceive(int code, String response)
  {
    if (200 == code)
    {
      GamePlayHistoryList historyList = new GamePlayHistoryList();
      historyList.LoadJSON(response);
      this.callback.onReceive(0, this.cn, historyList);
    }
    else if (510 == code)
    {
      // 510 carries a server-side error message in "msg"
      try
      {
        String msg = "";
        // A 510 body is expected to be a JSON object; a missing msg key leaves msg as an empty
        // string rather than failing.
        JSONObject json = new JSONObject(response);
        if (json.has("msg")) {
          msg = json.getString("msg");
        }
        // The server message text is turned into a library error code by Error.getDukeCustomError,
        // and that code replaces the HTTP status.
        int errorCode = net.zalvovan.m.community.Error.getDukeCustomError(msg);
        this.callback.onReceive(errorCode, this.cn, null);
      }
      catch (JSONException e)
      {
        if (this.this$0.environment.isLogging) {
          e.printStackTrace();
        }
        // A 510 body that cannot be parsed as JSON reports the fixed code 4354; the stack trace is
        // printed only when logging is enabled.
        this.callback.onReceive(4354, this.cn, null);
      }
    }
    else
    {
      // Any status other than 200 or 510 is passed through unchanged as the error code.
      this.callback.onReceive(code, this.cn, null);
    }
  }
}
