/*
 * Runnable that starts the given intent from the shared activity with request code 70000, so the
 * result returns to onActivityResult under that code.
 */
package com.prilevio.EnterCity;

import android.content.Intent;

class EnterGame$20
  implements Runnable
{
  final EnterGame enterGame;
  private final Intent intent;
  
  EnterGame$20(EnterGame enterGame, Intent intent)
  {
    this.enterGame = enterGame;
    this.intent = intent;
  }
  
  @Override
  public void run()
  {
    EnterGame.mMyActivity.startActivityForResult(intent, 70000);
  }
}
