/*
 * Bridges a session status change to an initialize callback: a result of 2 or more reruns
 * initialize with the same callback, and anything lower hands the state straight back.
 */
package net.zalvovan.m.community.impl;

import net.zalvovan.m.Session;
import net.zalvovan.m.community.callback.OnInitializeCallback;

class CommunityImpl$1
  implements Session.StatusCallback
{
  final CommunityImpl this$0;
  private final OnInitializeCallback callback;

  CommunityImpl$1(CommunityImpl this$0, OnInitializeCallback callback)
  {
    this.this$0 = this$0;
    this.callback = callback;
  }
  
  public void onChanged(int state, int result)
  {
    if (2 <= result)
    {
      this.this$0.initialize(this.callback);
    }
    else
    {
      this.callback.onReceive(state);
    }
  }
}
