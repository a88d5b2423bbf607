/*
 * Detection callback for NmssSa that only logs the code and message under the NMSS tag.
 */
package com.prilevio.EnterCity;

import nmss.app.NmssSa;

class EnterGame$2
  implements NmssSa.DetectCallBack
{
  @Override
  public void onDetectNotify(int code, String message)
  {
    Log.d("NMSS", "onDetectNotify called -> " + code + ", " + message);
  }
}
