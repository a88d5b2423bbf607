/*
 * Completion callback for an in-game share post that reports back to the game as message 100:
 * argument 5 on success, argument 6 otherwise.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.listener.ExecuteListener;

import org.json.JSONObject;

class EnterGame$22
  implements ExecuteListener
{
  EnterGame$22() {}
  
  @Override
  public void onCompleted(JSONObject response)
  {
    if (response == null)
    {
      Log.e(Log.TAG, "EnterGame::doPostInGame -> SHARE_SNS failed.");
      EnterGame.mMyActivity.AskMessage2Game(100, 6, null);
    }
    else
    {
      // Only a "response" of 0 counts as success. A missing key gives -1 and, like any other code,
      // takes the canceled branch and sends 6.
      int n = response.optInt("response", -1);
      if (n == 0)
      {
        Log.e(Log.TAG, "EnterGame::doPostInGame -> SHARE_SNS success.");
        EnterGame.mMyActivity.AskMessage2Game(100, 5, null);
      }
      else
      {
        Log.e(Log.TAG, "EnterGame::doPostInGame -> SHARE_SNS canceled.");
        EnterGame.mMyActivity.AskMessage2Game(100, 6, null);
      }
    }
  }
}
