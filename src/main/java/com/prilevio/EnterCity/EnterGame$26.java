/*
 * Runnable that asks the player to confirm leaving, using the ExitGame string and ic_exit icon
 * looked up by name through ResourceMan. Yes exits through EnterGame$26$1, and No only closes the
 * dialog via EnterGame$26$2.
 */
package com.prilevio.EnterCity;

import android.app.AlertDialog;

class EnterGame$26
  implements Runnable
{
  @Override
  public void run()
  {
    new AlertDialog.Builder(EnterGame.mMyActivity).setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "app_name")).setMessage(ResourceMan.getStringId(EnterGame.mMyActivity, "ExitGame")).setIcon(ResourceMan.getDrawableId(EnterGame.mMyActivity, "ic_exit")).setPositiveButton(android.R.string.yes, new EnterGame$26$1(this)).setNegativeButton(android.R.string.no, new EnterGame$26$2(this)).show();
  }
}
