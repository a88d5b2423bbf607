/*
 * Timer task that exits the game; EnterGame$14$1 schedules it two seconds after Cancel is pressed.
 */
package com.prilevio.EnterCity;

import java.util.TimerTask;

class EnterGame$14$1$1
  extends TimerTask
{
  final EnterGame$14$1 parent;
  
  EnterGame$14$1$1(EnterGame$14$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    EnterGame.ExitGame();
  }
}
