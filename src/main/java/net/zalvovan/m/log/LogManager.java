/*
 * Buffers game log entries as a JSON array in SharedPreferences and posts them to a game log URL
 * taken from Session constants. A send happens when the buffer reaches a size threshold, when an
 * entry with LogId 4 and detail 1 arrives, or when a timer fires. sendLogListToServer wraps the
 * batch in an envelope, and sendGameLog posts it on a new thread. Success resets a persisted
 * failure count; failure raises it and merges the batch back into storage, and the count widens
 * the next threshold. Unless the batch was an end batch, each send result schedules a one-shot
 * timer, and that timer flushes through NMLog back into sendSavedLog, so sending repeats.
 */
package net.zalvovan.m.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.JsonHelper;
import net.zalvovan.m.logtracking.NetworkConnector;
import net.zalvovan.m.platform.api.Log;
import net.zalvovan.m.sharedPreference.SharedPreferencesStorage;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {

  private static final String TAG = "LOG_MANAGER";
  
  static public final String PREFS_NAME = "GAME_LOG_DATA";
  static public final String PREFS_KEY = "GAME_LOG_DATA_KEY";
  static public final String PREFS_FAIL_COUNT = "GAME_LOG_FAIL_COUNT";

  
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static LogManager instance = null;

  final static Object lock = new Object();
  /**
   * A single Timer serves the instance. Its schedule call throws IllegalStateException once the
   * timer has been cancelled, and makeLogTimer catches that.
   */
  private Timer timer = new Timer();
  private TimerTask task;
  final static Object timer_lock = new Object();

  private SharedPreferencesStorage sharedStorage;


  /**
   * -1 means the count has not yet been read; getFailCount loads it from preferences on first use.
   */
  int failCount = -1;

  /**
   * Needs Session's application context; the storage built here supplies the user key for
   * heartbeats.
   */
  protected LogManager() {
    Context context = Session.getApplicationContext();
    sharedStorage = new SharedPreferencesStorage(context, null);
  }

  /**
   * Puts a failed batch back: stored entries come first and the returned ones are appended. This
   * shares the instance monitor with addGameLogData, sendSavedLog and the timer task.
   */
  final synchronized void addGameLogDataList(List<Object> gameLogDataList) {
    List<Object> loadedList = loadPreferenceGameLogList();
    List<Object> newList = null;
    
    if(loadedList != null) newList = new ArrayList<Object>(loadedList);
    else newList = new ArrayList<Object>();
    
    newList.addAll(gameLogDataList);
    saveGameLogDataList(newList);
  }

  private int getFailCount() {
    if (failCount < 0) {
      Context context = Session.getApplicationContext();
      SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      failCount = preferences.getInt(PREFS_FAIL_COUNT, 0);
    }
    return failCount;
  }

  /**
   * Returns null when heartbeats are off or no user key is saved; otherwise it returns one entry
   * shaped like a game log record.
   */
  final Object getHeartbeat() {
    JSONObject heartbeatObject = null;

    if (Session.isUseHeartBeat()) {
      String userKey = sharedStorage.getUserKey();
      if (userKey == null || userKey.length() == 0) {
        return heartbeatObject;
      }

      Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      String now = formatter.format(Calendar.getInstance().getTime());
      String gameCode = Session.getGameCode();
      String gameVersion = Session.getAppVersion();

      try {
        JSONObject logDes = new JSONObject();
        logDes.put("Now", now);
        logDes.put("GameCode", gameCode);
        logDes.put("TID", NMLog.getTrackingId());
        logDes.put("DeviceOS", 0); // 0-Android
        logDes.put("GameVersion", gameVersion);
        logDes.put("DeviceLocale", Locale.getDefault().toString());

        heartbeatObject = new JSONObject();
        heartbeatObject.put("I_LogId", 1);
        heartbeatObject.put("I_LogDetailId", 99);
        heartbeatObject.put("I_PCSeq", 0);
        heartbeatObject.put("I_GameCode", "netmarbles");
        heartbeatObject.put("I_ChannelUserId", userKey);
        heartbeatObject.put("I_ConnectIP", "0");
        heartbeatObject.put("I_LogDes", logDes);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return heartbeatObject;
  }

  public static LogManager getInstance() {
    if (instance == null) {
      instance = new LogManager();
    }

    return instance;
  }

  /**
   * Returns null both when nothing is stored and when the stored text is not a valid JSON array,
   * and callers treat null as "no buffered logs".
   */
  final List<Object> loadPreferenceGameLogList() {
    List<Object> gameLogDataList = null;

    Context context = Session.getApplicationContext();
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String gameLogDataListString = preferences.getString(PREFS_KEY, null);
    
    if (gameLogDataListString != null) {
      try {
        JSONArray jsonArray = new JSONArray(gameLogDataListString);
        gameLogDataList = JsonHelper.toList(jsonArray);
      } catch (JSONException e) {
      }
    }

    return gameLogDataList;
  }

  private void saveFailCount(int value) {
    Context context = Session.getApplicationContext();
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(PREFS_FAIL_COUNT, value);
    editor.commit();
  }

  /**
   * A null or empty list removes the key, so a later load returns null rather than an empty list.
   * A conversion error also removes the key, which discards the stored entries.
   */
  final void saveGameLogDataList(List<Object> gameLogDataList) {
    Context context = Session.getApplicationContext();
    SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();

    if (gameLogDataList == null || gameLogDataList.size() == 0) {
      editor.remove(PREFS_KEY);
    } else {
      try {
        JSONArray jsonArray = (JSONArray) JsonHelper.toJSON(gameLogDataList);
        editor.putString(PREFS_KEY, jsonArray.toString());
      } catch (JSONException e) {
        editor.remove(PREFS_KEY);
      }
    }

    editor.commit();
  }

  /**
   * The URL is looked up as a global constant first, then as a constant of gameCode. If neither
   * exists, the listener is told of failure at once, on the caller's thread.
   */
  private void sendGameLog(String gameCode, Map<String, Object> sendData, SendGameLogDataListener listener) {

    if (gameCode == null || gameCode.length() == 0) {
      gameCode = "netmarbles";
    }

    String gameLogUrl = Session.getConstants("game_log_url");
    if (gameLogUrl == null || gameLogUrl.length() == 0) {
      gameLogUrl = Session.getConstants(gameCode, "game_log_url");
    }

    if (gameLogUrl == null) {
      if (listener != null) {
        listener.onSend(false);
      }
      return;
    }

    final String logUrl = gameLogUrl;
    final String contentString = "body";

    // Runs on a new thread, so the listener, and with it the fail-count update and re-storing,
    // also runs off the caller's thread.
    new Thread(new Runnable() {
      public void run() {
        NetworkConnector connector = new NetworkConnector(logUrl, "POST", "utf-8");

        try {
          JSONObject json = (JSONObject) JsonHelper.toJSON(sendData);
          Map<String, String> contentMap = new HashMap<String, String>();
          contentMap.put(contentString, json.toString());
          HttpResponse response = connector.executeByGzip(contentMap);
          HttpEntity entity = response.getEntity();
          String result = EntityUtils.toString(entity);
          // Only a body that is exactly "OK" with its quotes counts as success; any other body is
          // a failure.
          if (result.equals("\"OK\"")) {
            if (listener != null) {
              listener.onSend(true);
            }

          } else {
            Log.i(TAG, "Send Logs error message : " + response);
            if (listener != null) {
              listener.onSend(false);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (listener != null) {
            listener.onSend(false);
          }
        }
      }
    }).start();
  }

  /**
   * Sends all entries in one envelope under I_LogDes, with fixed header fields and a request time
   * in milliseconds.
   */
  private void sendLogListToServer(final List<Object> gameLogDataList, String gameCode, final String userKey,
      final boolean isEnd) {
    Map<String, Object> sendData = new HashMap<String, Object>();
    sendData.put("I_LogId", 0);
    sendData.put("I_LogDetailId", 0);
    sendData.put("I_PCSeq", 0);
    sendData.put("I_GameCode", "netmarbles");
    sendData.put("I_ChannelUserId", userKey);
    sendData.put("I_ConnectIP", "0");
    
    Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
    String now = formatter.format(Calendar.getInstance().getTime());
    sendData.put("I_RequestTime", now);
    sendData.put("I_LogDes", gameLogDataList);

    sendGameLog(gameCode, sendData, new SendGameLogDataListener() {
      @Override
      public void onSend(boolean success) {
        if (success) {
          Log.i(TAG, "Send game log list success.");
          setFailCount(0);
        } else {
          Log.i(TAG, "Send game log list failed.");
          // The failed batch goes back to storage and is sent again with the next batch.
          setFailCount(getFailCount() + 1);
          addGameLogDataList(gameLogDataList);
        }

        // After an end batch no new timer is made, so periodic sending stops until something else
        // calls makeLogTimer.
        if (!isEnd) {
          makeLogTimer();
        }

      }
    });
  }

  final void setFailCount(int failCount) {
    synchronized (lock) {
      this.failCount = failCount;
      saveFailCount(this.failCount);
    }
  }

  public synchronized void addGameLogData(Map<String, Object> gameLogData) {

    if (gameLogData == null) {
      return;
    }

    String userKey = null;
    Object param = gameLogData.get("I_ChannelUserId");
    // The cast means a present I_ChannelUserId must be a String.
    userKey = param != null ? (String) param : "";

    Log.d(TAG, "[addGameLogData] gameLogData : " + gameLogData);
    List<Object> loadedList = loadPreferenceGameLogList();

    List<Object> gameLogDataList = null;

    if (loadedList != null) {
      gameLogDataList = new ArrayList<Object>(loadedList);
    } else {
      gameLogDataList = new ArrayList<Object>();
    }
    Log.d(TAG, "Saved Game Log Data List Count : " + gameLogDataList.size());
    gameLogDataList.add(gameLogData);

    boolean isSendLogList = false;
    boolean isEnd = false;
    int maxCount = Session.getMaxGameLogDataCount();
    int failCountValue = getFailCount();
    
    // each failed send doubles the extra number of entries collected before the next send
    double term = failCountValue == 0 ? 0 : Math.pow(2, failCountValue - 1);

    // Example: with maxCount 20, failure counts 0, 1, 2 and 3 give terms 0, 1, 2 and 4, so the
    // send triggers at 20, 21, 22 and 24 entries.
    if (gameLogDataList.size() >= maxCount + term) {
      Log.i(TAG, "Cause of sending : exceed max game log data(" + maxCount + "), send term is " + term);
      isSendLogList = true;

    }

    if (!isSendLogList) {
      Object logIdObj = gameLogData.get("I_LogId");
      Object logDetailIdObj = gameLogData.get("I_LogDetailId");
      if (logIdObj != null && logIdObj instanceof Integer && logDetailIdObj != null
          && logDetailIdObj instanceof Integer) {
        int logId = (Integer) logIdObj;
        int logDetailId = (Integer) logDetailIdObj;
        // Both ids must be Integer objects. This entry sends at once and marks the batch as the
        // end, so no timer follows it.
        if (logId == 4 && logDetailId == 1) {

          isEnd = true;
          isSendLogList = true;
        }
      }
    }

    if (isSendLogList) {
      // Storage is cleared before the send, so entries added meanwhile start a new batch; a failed
      // batch is merged back in front of them.
      saveGameLogDataList(null);
      sendLogListToServer(gameLogDataList, "netmarbles", userKey, isEnd);
    } else {
      saveGameLogDataList(gameLogDataList);
      Log.d(TAG, "Game Log Data List Count : " + gameLogDataList.size());
    }

  }

  /**
   * Cancels any pending task first, so at most one send timer is queued from here.
   */
  public void makeLogTimer() {
    synchronized (timer_lock) {
      
      if (task != null) {
        task.cancel();
      }

      task = new TimerTask() {
        @Override
        public void run() {
          Log.d(TAG, "It is the time to send log.");
          // Uses the same monitor as the synchronized methods, so the empty check and the
          // heartbeat save can't interleave with addGameLogData.
          synchronized (LogManager.this) {
            List<Object> logList = loadPreferenceGameLogList();
            if (logList == null || logList.size()==0) {
              List<Object> logData = new ArrayList<Object>();
              Object heartbeatData = getHeartbeat();
              if (heartbeatData != null) {
                logData.add(heartbeatData);
                saveGameLogDataList(logData);
              }
            }
          }
          Context context = Session.getApplicationContext();
          NMLog.sendSavedLog(context, "netmarbles");
        }
      };

      int timeCount = Session.getSendGameLogDataIntervalMin();
      Log.d(TAG, "make new timer: " + timeCount);
      // A non-positive interval becomes one minute. Example: 5 minutes gives a delay of 5*1000*60
      // = 300000 ms.
      if (timeCount <= 0) {
        Log.d(TAG, "make new timer: " + timeCount);
        timeCount = 1;
      }
      try {
        timer.schedule(task, timeCount * 1000 * 60);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * With nothing buffered it only schedules the next timer. Otherwise it clears storage and sends
   * the whole list, with the user key taken from the last entry.
   */
  protected synchronized void sendSavedLog(String gameCode) {
    if (gameCode == null || gameCode.length() == 0) {
      gameCode = "netmarbles";
    }
    
    List<Object> loadedList = loadPreferenceGameLogList();
    
    if(loadedList == null) {
      makeLogTimer();
      return;
    }
    
    Log.i(TAG, "[sendSavedLog] Saved Game Log Data List Count : " + loadedList.size());

    saveGameLogDataList(null);
    String userKey = "";
    Object lastLogDataObj = loadedList.get(loadedList.size() - 1);
    if (lastLogDataObj != null && lastLogDataObj instanceof Map) {
      Object userKeyObj = ((Map) lastLogDataObj).get("I_ChannelUserId");
      if (userKeyObj != null) {
        userKey = (String) userKeyObj;
      }

    }

    sendLogListToServer(loadedList, gameCode, userKey, false);
  }

  /**
   * Reports once per send attempt whether the server returned the success body.
   */
  interface SendGameLogDataListener {
    void onSend(boolean success);
  }

}
