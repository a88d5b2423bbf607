/*
 * Runnable that shows notice 2 from EnterGame.popupNMS with the shared showViewListener.
 */
package com.prilevio.EnterCity;

class EnterGame$25
  implements Runnable
{
  @Override
  public void run()
  {
    EnterGame.popupNMS.showNotice(2, EnterGame.showViewListener);
  }
}
