/*
 * Sends error-level Android log lines only while the static debug switch is true, and it starts
 * out false.
 */
package com.util.support;

import android.util.Log;

public final class DebugLog {
  public static boolean debug = false;

  public static void touchDebugFlag()
  {
    boolean enabled = debug;
  }

  public static void log(String tag, String msg) {
    if (debug) {
      Log.e(tag, msg);
    }
  }
}
