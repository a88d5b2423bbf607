/*
 * Timer task used while EnterGame.bZalvovanSInit is false: it clears the activity's isTrySignIn
 * flag and shows the reconnect alert again with the DisConnectNetwork string.
 */
package com.prilevio.EnterCity;

import java.util.TimerTask;

class EnterGame$14$2$1$1
  extends TimerTask
{
  final EnterGame$14$2$1 parent;
  
  EnterGame$14$2$1$1(EnterGame$14$2$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    EnterGame.mMyActivity.isTrySignIn = false;
    EnterGame.ShowAlertLoginReConnect(EnterGame.mMyActivity.getResources().getString(ResourceMan.getStringId(EnterGame.mMyActivity, "DisConnectNetwork")), true);
  }
}
