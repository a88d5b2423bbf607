/*
 * Timer task that exits the game; EnterGame$13 schedules it two seconds after a type-2 alert
 * appears.
 */
package com.prilevio.EnterCity;

import java.util.TimerTask;

class EnterGame$13$2
  extends TimerTask
{
  final EnterGame$13 parent;
  
  EnterGame$13$2(EnterGame$13 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    EnterGame.ExitGame();
  }
}
