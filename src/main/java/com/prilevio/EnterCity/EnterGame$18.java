/*
 * Callback for enabling push notifications: it calls MobileManagerTask at once with an empty
 * argument array, then posts EnterGame$18$1 so that a second, tagged call runs on the UI thread.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;

class EnterGame$18
  implements EnablePushNotificationListener
{
  final EnterGame enterGame;
  
  EnterGame$18(EnterGame enterGame)
  {
    this.enterGame = enterGame;
  }
  
  @Override
  public void onEnablePushNotification(Result result)
  {
    enterGame.MobileManagerTask(result, new String[0]);
    EnterGame.mMyActivity.runOnUiThread(new EnterGame$18$1(this, result));
  }
}
