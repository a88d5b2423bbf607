/*
 * Achievement popup callback that ignores all three events: closing, failure and reward.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

class EnterGame$28
  implements ShowAchievementListener
{
  EnterGame$28() {}
  
  @Override
  public void onClosed() {}
  
  @Override
  public void onFailed() {}
  
  @Override
  public void onReward() {}
}
