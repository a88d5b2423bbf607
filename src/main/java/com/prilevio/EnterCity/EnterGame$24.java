/*
 * Runnable that shows notice 1 from EnterGame.popupNMS with the shared showViewListener.
 */
package com.prilevio.EnterCity;

class EnterGame$24
  implements Runnable
{
  @Override
  public void run()
  {
    EnterGame.popupNMS.showNotice(1, EnterGame.showViewListener);
  }
}
