/*
 * Runnable that shows a non-cancelable alert with the given message under the app name title. The
 * dialog type decides how it ends: through the OK handler in EnterGame$13$1, or through the
 * delayed exit in EnterGame$13$2.
 */
package com.prilevio.EnterCity;

import android.app.AlertDialog;

import java.util.Timer;

import nmss.app.NmssSa;

class EnterGame$13
  implements Runnable
{
  private final String s_str;
  private final int n_dialogType;
  
  EnterGame$13(String str, int dialogType)
  {
    s_str = str;
    n_dialogType = dialogType;
  }
  
  @Override
  public void run()
  {
    // Only the exact message "Unauthorized Access (8004)" reports an integrity error through
    // NmssSa before the dialog is built; a null message skips the check.
    if ((s_str != null) && (s_str.equals("Unauthorized Access (8004)")))
    {
      NmssSa.getInstObj().sendLogApkIntgError();
      Log.i(Log.TAG, "Unauthorized Access (8004) -> sendLogApkIntgError()");
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(EnterGame.mMyActivity);
    builder.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "app_name"));
    builder.setMessage(s_str);
    builder.setCancelable(false);
    // Type 2 gets no OK button, so the player cannot dismiss it.
    if (n_dialogType != 2) {
      builder.setPositiveButton(android.R.string.ok, new EnterGame$13$1(this, n_dialogType));
    }
    builder.show();
    // Type 2 has no button and closes the game on its own after two seconds.
    if (n_dialogType == 2) {
      new Timer().schedule(new EnterGame$13$2(this), 2000L);
    }
  }
}
