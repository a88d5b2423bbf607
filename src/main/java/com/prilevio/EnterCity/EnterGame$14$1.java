/*
 * Cancel handler for the reconnect alert in EnterGame$14: instead of exiting at once, it schedules
 * EnterGame$14$1$1 to exit the game two seconds later.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

import java.util.Timer;

class EnterGame$14$1
  implements DialogInterface.OnClickListener
{
  final EnterGame$14 parent;
  
  EnterGame$14$1(EnterGame$14 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    new Timer().schedule(new EnterGame$14$1$1(this), 2000L);
  }
}
