/*
 * Callback for the push notification query: hands the result to MobileManagerTask with the
 * arguments "enable" and the flag as "true" or "false".
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;

class EnterGame$17
  implements GetPushNotificationListener
{
  final EnterGame enterGame;
  
  EnterGame$17(EnterGame enterGame)
  {
    this.enterGame = enterGame;
  }
  
  @Override
  public void onGetPushNotification(Result result, boolean enabled)
  {
    enterGame.MobileManagerTask(result, new String[] { "enable", Boolean.toString(enabled) });
  }
}
