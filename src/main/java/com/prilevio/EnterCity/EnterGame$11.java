/*
 * Runnable that finishes the shared activity held in EnterGame.mMyActivity.
 */
package com.prilevio.EnterCity;

class EnterGame$11
  implements Runnable
{
  @Override
  public void run()
  {
    EnterGame.mMyActivity.finish();
  }
}
