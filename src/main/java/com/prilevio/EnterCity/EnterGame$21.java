/*
 * Completion callback for an SNS share that only logs the outcome: null means failure, a
 * "response" of 0 means success, and 69635 means canceled.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.listener.ExecuteListener;

import org.json.JSONObject;

class EnterGame$21
  implements ExecuteListener
{
  EnterGame$21() {}
  
  @Override
  public void onCompleted(JSONObject response)
  {
    if (response == null)
    {
      Log.e(Log.TAG, "EnterGame::SHARE_SNS failed.");
    }
    else
    {
      // optInt gives -1 when the key is missing or not a number, so such a reply, like any other
      // unlisted code, logs nothing.
      int n = response.optInt("response", -1);
      if (n == 0) {
        Log.e(Log.TAG, "EnterGame::SHARE_SNS success.");
      } else if (69635 == n) {
        Log.e(Log.TAG, "EnterGame::SHARE_SNS canceled.");
      }
    }
  }
}
