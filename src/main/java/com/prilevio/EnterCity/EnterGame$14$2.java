/*
 * OK handler for the reconnect alert; posts EnterGame$14$2$1 to EnterGame.mHandler with no delay,
 * so the retry runs on a later pass of that handler's looper.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$14$2
  implements DialogInterface.OnClickListener
{
  final EnterGame$14 parent;
  
  EnterGame$14$2(EnterGame$14 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    EnterGame.mHandler.postDelayed(new EnterGame$14$2$1(this), 0L);
  }
}
