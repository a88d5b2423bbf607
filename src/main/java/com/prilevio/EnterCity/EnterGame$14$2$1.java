/*
 * Retry step that runs after OK is pressed on the reconnect alert. It picks a sign-in call from
 * EnterGame.mNmsBundleModeData and nPersistedSignInMode and starts it with the activity's
 * signInListener. If the init flag is still false, it waits two seconds and re-shows the alert
 * through EnterGame$14$2$1$1 instead. The branches are checked in order and the first match wins.
 * A null mode string, an unknown mode, or "relogin" with any other persisted mode starts nothing.
 */
package com.prilevio.EnterCity;

import java.util.Timer;

import net.zalvovan.m.platform.api.MobilePlatform;

class EnterGame$14$2$1
  implements Runnable
{
  final EnterGame$14$2 parent;
  
  EnterGame$14$2$1(EnterGame$14$2 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    if (!EnterGame.bZalvovanSInit)
    {
      Log.i(Log.TAG, "ZalvovanS:ShowAlertLoginReConnect -> ZalvovanS not init.");
      new Timer().schedule(new EnterGame$14$2$1$1(this), 2000L);
    }
    else if ((EnterGame.mNmsBundleModeData != null) && ((EnterGame.mNmsBundleModeData.equals("channelswitch")) || (EnterGame.mNmsBundleModeData.equals("login"))))
    {
      // "channelswitch" and "login" sign in through the stored sZalvovanChannel; unlike the
      // branches below, this one shows no waiting popup.
      Log.i(Log.TAG, "ZalvovanS:ShowAlertLoginReConnect -> MobilePlatform.signIn(" + EnterGame.sZalvovanChannel + ")");
      EnterGame.mMyActivity.isTrySignIn = true;
      MobilePlatform.signIn(EnterGame.sZalvovanChannel, EnterGame.mMyActivity, EnterGame.mMyActivity.signInListener);
    }
    else if ((EnterGame.mNmsBundleModeData != null) && (EnterGame.mNmsBundleModeData.equals("guestlogin")))
    {
      EnterGame.ShowWaitingPopup(1, null);
      EnterGame.mMyActivity.isTrySignIn = true;
      MobilePlatform.signIn(EnterGame.mMyActivity, EnterGame.mMyActivity.signInListener);
    }
    else if ((EnterGame.mNmsBundleModeData != null) && (EnterGame.mNmsBundleModeData.equals("checkpersist")))
    {
      // Persisted sign-in sets bWaitPersistedSignIn rather than isTrySignIn.
      EnterGame.ShowWaitingPopup(1, null);
      EnterGame.bWaitPersistedSignIn = true;
      MobilePlatform.persistedSignIn(EnterGame.mMyActivity, EnterGame.mMyActivity.signInListener);
    }
    else if ((EnterGame.nPersistedSignInMode == 98307) && (EnterGame.mNmsBundleModeData != null) && (EnterGame.mNmsBundleModeData.equals("relogin")))
    {
      // With "relogin", the stored nPersistedSignInMode chooses between a fresh sign-in (98307)
      // and a persisted one (65537).
      EnterGame.ShowWaitingPopup(1, null);
      EnterGame.mMyActivity.isTrySignIn = true;
      MobilePlatform.signIn(EnterGame.mMyActivity, EnterGame.mMyActivity.signInListener);
    }
    else if ((EnterGame.nPersistedSignInMode == 65537) && (EnterGame.mNmsBundleModeData != null) && (EnterGame.mNmsBundleModeData.equals("relogin")))
    {
      EnterGame.ShowWaitingPopup(1, null);
      EnterGame.bWaitPersistedSignIn = true;
      MobilePlatform.persistedSignIn(EnterGame.mMyActivity, EnterGame.mMyActivity.signInListener);
    }
  }
}
