/*
 * Popup creation callback: success sets EnterGame.isCreatePopup to true, while failure only logs
 * and leaves the flag unchanged, since it is never reset to false here.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

class EnterGame$23
  implements CreatePopupListener
{
  EnterGame$23() {}
  
  @Override
  public void onCreate(Result result)
  {
    if (result.isSuccess())
    {
      EnterGame.isCreatePopup = true;
      Log.d(Log.TAG, "ZalvovanS popup create success.");
    }
    else
    {
      Log.d(Log.TAG, "ZalvovanS popup create failed.");
    }
  }
}
