/*
 * Cancel handler for the GPS settings prompt in EnterGame$29; it does nothing beyond letting the
 * dialog close.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$29$1
  implements DialogInterface.OnClickListener
{
  final EnterGame$29 parent;
  
  EnterGame$29$1(EnterGame$29 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
