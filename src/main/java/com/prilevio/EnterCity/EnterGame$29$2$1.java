/*
 * Runnable that opens the system location settings screen from the shared activity, using the
 * android.settings.LOCATION_SOURCE_SETTINGS action.
 */
package com.prilevio.EnterCity;

import android.content.Intent;

class EnterGame$29$2$1
  implements Runnable
{
  final EnterGame$29$2 parent;
  
  EnterGame$29$2$1(EnterGame$29$2 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    EnterGame.mMyActivity.startActivity(intent);
  }
}
