/*
 * Stores and loads one user key in a SharedPreferences file whose name includes the Session zone,
 * so each zone keeps its own key. Saving null removes the key, and both methods do nothing if the
 * preferences are missing.
 */
package net.zalvovan.m.log;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.Session;

public class LogStorage {
  private SharedPreferences preference;

  public LogStorage(Context context) {
    // Session's zone must be set before construction. Mode 0 is Context.MODE_PRIVATE.
    String prefName = "ZalvovanSLog." + Session.getZone();
    preference = context.getSharedPreferences(prefName, 0);
  }

  public String loadUserKey() {
    String userKey = null;

    if (preference != null) {
      userKey = preference.getString("userKey", null);
    }

    return userKey;
  }

  public void saveUserKey(String userKey) {
    if (preference != null) {
      SharedPreferences.Editor editor = preference.edit();
      if (userKey == null) {
        editor.remove("userKey");
      } else {
        editor.putString("userKey", userKey);
      }
      editor.commit();
    }
  }
}
