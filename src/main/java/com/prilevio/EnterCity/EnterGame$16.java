/*
 * Runnable that picks one position fix and sends it to the game as message 400, with latitude and
 * longitude as strings.
 */
package com.prilevio.EnterCity;

class EnterGame$16
  implements Runnable
{
  @Override
  public void run()
  {
    // Sources are tried in the order GPS, network, passive. A fix counts only if both coordinates
    // are nonzero, so lat 37.5 with lng 0.0 is skipped.
    if ((EnterGame.mMyLatPointGPS != 0.0D) && (EnterGame.mMyLngPointGPS != 0.0D))
    {
      EnterGame.mStrLat = Double.toString(EnterGame.mMyLatPointGPS);
      EnterGame.mStrLng = Double.toString(EnterGame.mMyLngPointGPS);
    }
    else if ((EnterGame.mMyLatPointNET != 0.0D) && (EnterGame.mMyLngPointNET != 0.0D))
    {
      EnterGame.mStrLat = Double.toString(EnterGame.mMyLatPointNET);
      EnterGame.mStrLng = Double.toString(EnterGame.mMyLngPointNET);
    }
    else if ((EnterGame.mMyLatPointPAS != 0.0D) && (EnterGame.mMyLngPointPAS != 0.0D))
    {
      EnterGame.mStrLat = Double.toString(EnterGame.mMyLatPointPAS);
      EnterGame.mStrLng = Double.toString(EnterGame.mMyLngPointPAS);
    }
    // If no source qualifies, the strings from an earlier call are sent again; if either is null,
    // nothing is sent.
    if ((EnterGame.mStrLat != null) && (EnterGame.mStrLng != null)) {
      EnterGame.AskMessage2GameLocation(400, EnterGame.mStrLat, EnterGame.mStrLng);
    }
    Log.i(Log.TAG, "GetMyLocation -> (" + EnterGame.mStrLat + ", " + EnterGame.mStrLng + ")");
  }
}
