/*
 * Coupon popup callback: closing and failure are ignored, and only a reward sends message 1200
 * with argument 0 to the game.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.listener.ShowCouponListener;

class EnterGame$27
  implements ShowCouponListener
{
  EnterGame$27() {}
  
  @Override
  public void onClosed() {}
  
  @Override
  public void onFailed() {}
  
  @Override
  public void onReward()
  {
    EnterGame.mMyActivity.AskMessage2Game(1200, 0, null);
  }
}
