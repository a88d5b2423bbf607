/*
 * Runnable that calls sendAppRequest on enterGame.mFacebook with mInsParams, using a new
 * FacebookAppRequestListener as the callback.
 */
package com.prilevio.EnterCity;

class EnterGame$19
  implements Runnable
{
  final EnterGame enterGame;
  
  EnterGame$19(EnterGame enterGame)
  {
    this.enterGame = enterGame;
  }
  
  @Override
  public void run()
  {
    enterGame.mFacebook.sendAppRequest(enterGame.mInsParams, enterGame.new FacebookAppRequestListener((byte)0));
  }
}
