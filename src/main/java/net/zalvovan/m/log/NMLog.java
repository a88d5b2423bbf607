/*
 * Static entry point for game logging. It supplies a tracking id, persisted via
 * SDCardCommonFileStorage and created as needed, and routes log entries and flush requests to
 * LogManager. It does so only once the game log URL is known and is not "about:blank". When the
 * app context or cached URL is missing, it starts Session.initialize and defers the work to its
 * callback, which acts once the step reaches 2.
 */
package net.zalvovan.m.log;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.Session;

public class NMLog {
  public static final String VERSION = "1.0.3_r1";

  private static boolean isReal = true;
  private static final String URL_GAME_LOG = "game_log_url";
  private static final String URL_BLANK = "about:blank";

  static String gameLogUrl;

  private static final String TAG = "NMLog";

  public static String getTrackingId() {
    SDCardCommonFileStorage storage = new SDCardCommonFileStorage();

    String tid = storage.loadTrackingId();

    if (tid == null || tid.length() == 0) {
      // A random UUID with its dashes removed, which leaves 32 hex characters, saved for later
      // calls.
      tid = UUID.randomUUID().toString().replace("-", "");
      storage.saveTrackingId(tid);
    }

    return tid;
  }

  public static String getVersion() {
    return VERSION;
  }

  public static void sendGameLog(Context context, Map<String, Object> gameLogData) {
    sendGameLog(context, gameLogData, null, false);
  }

  public static void sendGameLog(Context context, Map<String, Object> gameLogData, String gameCode) {
    sendGameLog(context, gameLogData, gameCode, false);
  }

  public static void sendGameLog(final Context context, final Map<String, Object> gameLogData, final String gameCode,
      final boolean isFlush) {
    if (context == null) {
      return;
    }

    // gameLogUrl is cached across calls. The value "about:blank" switches logging off, and the
    // entry is then dropped silently.
    if (Session.getApplicationContext() != null && gameLogUrl != null) {
      if (!gameLogUrl.equals(URL_BLANK)) {
        if (isFlush) {
          LogManager.getInstance().sendSavedLog(gameCode);
        } else {
          LogManager.getInstance().addGameLogData(gameLogData);
        }
      }
    } else {
      Session.initialize(context, new Session.StatusCallback() {

        @Override
        public void onChanged(int changedStatus, int changedStep) {
          // Step 2 or higher is treated as the point where constants can be read. A gameCode picks
          // that game's constant instead of the global one.
          if (2 <= changedStep) {
            if (gameCode == null)
              gameLogUrl = Session.getConstants(URL_GAME_LOG);
            else
              gameLogUrl = Session.getConstants(gameCode, URL_GAME_LOG);

            if (gameLogUrl != null && !gameLogUrl.equals(URL_BLANK)) {
              if (isFlush) {
                LogManager.getInstance().sendSavedLog(gameCode);
              } else {
                LogManager.getInstance().addGameLogData(gameLogData);
              }
            }
          }
        }
      });

      // Reads the URL again right after starting initialization and caches it. Later calls take
      // the direct path only if this value is non-null.
      if (gameCode == null)
        gameLogUrl = Session.getConstants(URL_GAME_LOG);
      else
        gameLogUrl = Session.getConstants(gameCode, URL_GAME_LOG);
    }
  }

  /**
   * A flush passes no entry; LogManager then sends whatever is stored for gameCode.
   */
  public static void sendSavedLog(Context context, String gameCode) {
    sendGameLog(context, null, gameCode, true);
  }

}
