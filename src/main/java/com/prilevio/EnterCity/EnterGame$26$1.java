/*
 * Yes handler for the exit confirmation in EnterGame$26; it exits through EnterGame.ExitGame().
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$26$1
  implements DialogInterface.OnClickListener
{
  final EnterGame$26 parent;
  
  EnterGame$26$1(EnterGame$26 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    EnterGame.ExitGame();
  }
}
