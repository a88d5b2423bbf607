/*
 * Callback for MobilePlatform.access() that only logs whether the call succeeded; the message is
 * ignored and nothing is passed on to the game.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AccessListener;

class EnterGame$10
  implements AccessListener
{
  final EnterGame enterGame;
  
  EnterGame$10(EnterGame enterGame)
  {
    this.enterGame = enterGame;
  }
  
  @Override
  public void onAccess(Result result, String message)
  {
    if (result.isSuccess()) {
      Log.i(Log.TAG, "MobilePlatform.access() success.");
    } else {
      Log.e(Log.TAG, "MobilePlatform.access() failed.");
    }
  }
}
