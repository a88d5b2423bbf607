/*
 * Runnable that EnterGame$18 posts to the UI thread; it passes the result to MobileManagerTask a
 * second time, tagged "setEnablePushNotification".
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;

class EnterGame$18$1
  implements Runnable
{
  final EnterGame$18 parent;
  private final Result s_result;
  
  EnterGame$18$1(EnterGame$18 parent, Result result)
  {
    this.parent = parent;
    s_result = result;
  }
  
  @Override
  public void run()
  {
    s_result.isSuccess();
    parent.enterGame.MobileManagerTask(s_result, new String[] { "setEnablePushNotification" });
  }
}
