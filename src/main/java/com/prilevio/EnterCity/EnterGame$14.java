/*
 * Runnable that shows a reconnect alert with the given message; OK retries sign-in through
 * EnterGame$14$2, and Cancel exits after a delay through EnterGame$14$1.
 */
package com.prilevio.EnterCity;

import android.app.AlertDialog;

import nmss.app.NmssSa;

class EnterGame$14
  implements Runnable
{
  private final String s_str;
  
  EnterGame$14(String str)
  {
    s_str = str;
  }
  
  @Override
  public void run()
  {
    // For the exact message "Unauthorized Access (8004)", NmssSa.detectApkIntgError(true, true) is
    // called before the alert is built.
    if ((s_str != null) && (s_str.equals("Unauthorized Access (8004)")))
    {
      NmssSa.getInstObj().detectApkIntgError(true, true);
      Log.i(Log.TAG, "Unauthorized Access (8004) -> sendLogApkIntgError()");
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(EnterGame.mMyActivity);
    builder.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "app_name"));
    builder.setMessage(s_str);
    // Because the dialog is cancelable, the back key dismisses it without running either button
    // handler, so neither retry nor exit happens.
    builder.setCancelable(true);
    builder.setNegativeButton(android.R.string.cancel, new EnterGame$14$1(this));
    builder.setPositiveButton(android.R.string.ok, new EnterGame$14$2(this));
    builder.show();
  }
}
