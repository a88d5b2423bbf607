package net.zalvovan.m.log;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the tracking id in a file on external storage, under the same Zalvovan folder as the
 * configuration overrides, so that every game on the device shares one id. Without mounted
 * storage nothing is read or written.
 */
class SDCardCommonFileStorage {
  private static final String FOLDER = "Zalvovan";
  private static final String TRACKING_ID = ".trackingId";

  String loadTrackingId() {
    File file = getFile();
    if (file == null || !file.exists()) {
      return null;
    }
    try {
      FileInputStream in = new FileInputStream(file);
      try {
        byte[] data = new byte[(int) file.length()];
        int length = in.read(data);
        return length <= 0 ? null : new String(data, 0, length, "UTF-8").trim();
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  void saveTrackingId(String trackingId) {
    File file = getFile();
    if (file == null) {
      return;
    }
    file.getParentFile().mkdirs();
    try {
      FileOutputStream out = new FileOutputStream(file);
      try {
        out.write(trackingId.getBytes("UTF-8"));
      } finally {
        out.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private File getFile() {
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return null;
    }
    return new File(new File(Environment.getExternalStorageDirectory(), FOLDER), TRACKING_ID);
  }
}
