package net.zalvovan.m.log;

/**
 * The platform's shared store on the external storage; the log keeps its tracking id there, so
 * that every game on the device sends the same one.
 */
class SDCardCommonFileStorage extends net.zalvovan.m.sign.storage.SDCardCommonFileStorage {
  private static final String KEY_TRACKING_ID = "trackingId";

  String loadTrackingId() {
    return load(KEY_TRACKING_ID);
  }

  void saveTrackingId(String trackingId) {
    save(KEY_TRACKING_ID, trackingId);
  }
}
