/*
 * Runnable that turns the map view and location tracking on or off together. It drives the shared
 * EnterGame.mLocationManager, the map layout and the three listeners in mLocationListeners.
 */
package com.prilevio.EnterCity;

class EnterGame$15
  implements Runnable
{
  private final int n_locationMode;
  
  EnterGame$15(int locationMode)
  {
    n_locationMode = locationMode;
  }
  
  // Mode 1 shows the map and starts location updates, mode 0 hides it and stops them.
  @Override
  public void run()
  {
    if (n_locationMode == 1)
    {
      EnterGame.mGoogleMapActivity.SetUserSetting();
      // Visibility 0 is View.VISIBLE and 8 below is View.GONE; the check only skips a redundant
      // set.
      if (EnterGame.mLayoutViewGoogleMap.getVisibility() != 0) {
        EnterGame.mLayoutViewGoogleMap.setVisibility(0);
      }
      // Each listener index is tied to one provider: 0 to gps with no minimum time, 1 to network
      // and 2 to passive with a 1000 ms minimum; a distance of 0 reports any movement.
      // removeUpdates below must use the same indices.
      EnterGame.mLocationManager.requestLocationUpdates("gps", 0L, 0.0F, EnterGame.mLocationListeners[0]);
      EnterGame.mLocationManager.requestLocationUpdates("network", 1000L, 0.0F, EnterGame.mLocationListeners[1]);
      EnterGame.mLocationManager.requestLocationUpdates("passive", 1000L, 0.0F, EnterGame.mLocationListeners[2]);
      EnterGame.mGoogleMapActivity.SetLocation(true);
    }
    else if (n_locationMode == 0)
    {
      if (EnterGame.mLayoutViewGoogleMap.getVisibility() == 0) {
        EnterGame.mLayoutViewGoogleMap.setVisibility(8);
      }
      EnterGame.mLocationManager.removeUpdates(EnterGame.mLocationListeners[0]);
      EnterGame.mLocationManager.removeUpdates(EnterGame.mLocationListeners[1]);
      EnterGame.mLocationManager.removeUpdates(EnterGame.mLocationListeners[2]);
      EnterGame.mGoogleMapActivity.SetLocation(false);
    }
  }
}
