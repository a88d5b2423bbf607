/*
 * No handler for the exit confirmation; it does nothing, so the dialog simply closes.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$26$2
  implements DialogInterface.OnClickListener
{
  final EnterGame$26 parent;
  
  EnterGame$26$2(EnterGame$26 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
