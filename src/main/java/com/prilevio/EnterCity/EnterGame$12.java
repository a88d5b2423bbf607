/*
 * Runnable that applies one show, hide or text update to the shared waiting popup, so callers can
 * post it to the UI thread.
 */
package com.prilevio.EnterCity;

class EnterGame$12
  implements Runnable
{
  private final int n_popupMode;
  private final String s_str;
  
  EnterGame$12(int popupMode, String str)
  {
    n_popupMode = popupMode;
    s_str = str;
  }
  
  // Mode 1 shows the waiting popup, 0 hides it, 2 updates its text; show/hide calls are nested by depth.
  @Override
  public synchronized void run()
  {
    // Post-increment means only the outermost show, taking depth from 0 to 1, creates the popup;
    // two shows leave depth 2 and one popup.
    if ((n_popupMode == 1) && (EnterGame.nWaitingPopupDepth++ == 0))
    {
      if (EnterGame.mWaitPopup == null) {
        EnterGame.mWaitPopup = WaitingPopup.show(EnterGame.mMyActivity, null, s_str, false, null);
      }
    }
    else if ((n_popupMode == 0) && (--EnterGame.nWaitingPopupDepth <= 0))
    {
      // Resetting to zero stops an unmatched hide from leaving the depth negative, so the next
      // show still creates the popup.
      EnterGame.nWaitingPopupDepth = 0;
      if (EnterGame.mWaitPopup != null) {
        EnterGame.mWaitPopup.dismiss();
      }
      EnterGame.mWaitPopup = null;
    }
    else if ((n_popupMode == 2) && (EnterGame.mWaitPopup != null))
    {
      EnterGame.mWaitPopup.setLoadingText(s_str);
    }
  }
}
