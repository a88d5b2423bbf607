/*
 * OK handler for the GPS settings prompt; it posts EnterGame$29$2$1 to EnterGame.mHandler with
 * zero delay to open the location settings.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$29$2
  implements DialogInterface.OnClickListener
{
  final EnterGame$29 parent;
  
  EnterGame$29$2(EnterGame$29 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    EnterGame.mHandler.postDelayed(new EnterGame$29$2$1(this), 0L);
  }
}
