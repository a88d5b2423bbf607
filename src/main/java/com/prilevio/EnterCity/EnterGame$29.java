/*
 * Runnable that shows a prompt with the GpsSettings message; OK opens the location settings
 * through EnterGame$29$2, and Cancel does nothing.
 */
package com.prilevio.EnterCity;

import android.app.AlertDialog;

class EnterGame$29
  implements Runnable
{
  @Override
  public void run()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(EnterGame.mMyActivity);
    builder.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "app_name"));
    builder.setMessage(ResourceMan.getStringId(EnterGame.mMyActivity, "GpsSettings"));
    // Because the prompt is cancelable, the back key also dismisses it without calling either
    // handler.
    builder.setCancelable(true);
    builder.setNegativeButton(android.R.string.cancel, new EnterGame$29$1(this));
    builder.setPositiveButton(android.R.string.ok, new EnterGame$29$2(this));
    builder.show();
  }
}
