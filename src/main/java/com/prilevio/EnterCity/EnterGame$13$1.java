/*
 * OK handler for the alert built in EnterGame$13: dialog type 1 exits the game, type 3 sends
 * message 500 with argument 4 to the game, and other types only close the dialog.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$13$1
  implements DialogInterface.OnClickListener
{
  final EnterGame$13 parent;
  private final int n_dialogType;
  
  EnterGame$13$1(EnterGame$13 parent, int dialogType)
  {
    this.parent = parent;
    n_dialogType = dialogType;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (n_dialogType == 1) {
      EnterGame.ExitGame();
    } else if (n_dialogType == 3) {
      EnterGame.mMyActivity.AskMessage2Game(500, 4, null);
    }
  }
}
