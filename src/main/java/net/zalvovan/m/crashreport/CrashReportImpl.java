/*
 * Turns an uncaught exception into a URL-encoded text report, wraps it in a fixed log record and
 * stores it as one JSON string in private SharedPreferences. On a later run, sendSavedCrashLog
 * reads that string back, hands it to LogManager as game log data and then deletes it. init must
 * run first, because it sets the preferences, the version and the handler chain that every other
 * step relies on. Every save writes the same key, so only the most recent unsent report survives.
 * The single instance is created lazily through a holder class.
 */
package net.zalvovan.m.crashreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.JsonHelper;
import net.zalvovan.m.log.LogManager;
import net.zalvovan.m.log.NMLog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
class CrashReportImpl {

	/**
	 * Log tag used for Logcat output from this class.
	 */
	public static final String TAG = "ZalvovanS.CrashReport";
	
	/**
	 * The same string serves as both the preferences file name and the one key inside it, so there
	 * is exactly one report slot.
	 */
	private final String SHAREDPREFERENCES_NAME = "ZalvovanS.CrashReport";
	private final String SHAREDPREFERENCES_KEY = "ZalvovanS.CrashReport";
	
	/**
	 * Stays null until init runs with a non-null context; saveCrashLog and loadCrashLog check for
	 * that and then do nothing.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * The handler that was installed before init; the crash handler forwards each crash to it
	 * after the report is stored.
	 */
	Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;
	
	/**
	 * Stays null if the package lookup fails, and GameVersion in the report is then null.
	 */
	private String gameVersion;
	/**
	 * Formats the report time as local 24-hour time to the second.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 싱글톤패턴
	private CrashReportImpl () {
	}
	
	/**
	 * Holder idiom: the JVM creates the instance when the holder class is first loaded, so no
	 * explicit locking is needed.
	 */
	public static CrashReportImpl getInstance() {
		return CrashReportImplHolder.instance;
	}
	
	// 불필요한 동기화를 막기 위해, 실제 사용시 처음 호출될 때 로드된다.
	private static class CrashReportImplHolder {
		final static CrashReportImpl instance = new CrashReportImpl();
	}

	// CrashReport 객체 초기화
	public void init(Context context) {
		if(context == null) {
			Log.e(TAG, "context is null");
			return ;
		}
		
		PackageInfo packageInfo = null;
		try {
			// Flag 0 asks for the basic package info only; versionName is all that is read.
			packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
					context.getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(packageInfo != null) {
			this.gameVersion = packageInfo.versionName;
		}
		
		sharedPreferences = context.getApplicationContext().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		
		// The handler is captured only while the field is empty, so a repeat init keeps the
		// handler captured the first time.
		if(defaultUncaughtExceptionHandler == null) {
			defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		
		// Runs on the crashing thread. It stores the report before forwarding, because the
		// previous handler normally ends the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable throwable) {
				String crashLog = getCrashLog(thread, throwable);
				if(Session.isLogging()) {
					Log.e(TAG, crashLog);
				}
				
				// 크래시 로그를 저장한다.
				sendCrashReport(crashLog);

				// With no earlier handler, the method just returns once the report is saved.
				if(defaultUncaughtExceptionHandler != null) {
					defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
				}
			}
		});
		
		Session.isLogging();
	}

	// 크래시 로그 데이터를 만들어 저장한다.
	final void sendCrashReport(String reportContent) {

		Session.getConstants("game_log_url");

		// bodyInfo is put into logData before it is filled; the later puts still show up because
		// the map is shared by reference.
		Map<String, Object> bodyInfo = new HashMap<String, Object>();
		bodyInfo.put("ReportContent", reportContent);

		Map<String, Object> logData = new HashMap<String, Object>();
		logData.put("I_LogId", 202);
		logData.put("I_LogDetailId", 1);
		logData.put("I_PCSeq", 0);
		logData.put("I_GameCode", "netmarbles");
		logData.put("I_ChannelUserId", "");
		logData.put("I_ConnectIP", "0");
		logData.put("I_LogDes", bodyInfo);

		// Now is local device time in the dateFormat pattern.
		bodyInfo.put("Now", dateFormat.format(Calendar.getInstance().getTime()));
		bodyInfo.put("GameCode", Session.getGameCode());
		bodyInfo.put("TID", NMLog.getTrackingId());
		bodyInfo.put("DeviceOS", 0);
		bodyInfo.put("GameVersion", gameVersion);
		bodyInfo.put("DeviceLocale", Locale.getDefault().toString());
		
		// Only stores the record; it is delivered on a later sendSavedCrashLog call.
		saveCrashLog(logData);
	}

	// 크래시 로그 조회 시 저장된 크래시 로그를 초기화 한다.
	private void removeCrashLog() {
        // Reached only after loadCrashLog returned data, which requires sharedPreferences to be
        // set.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(SHAREDPREFERENCES_KEY);
        editor.commit();
	}

	// 크래시 로그 저장
	private void saveCrashLog(Map<String, Object> logData) {
		String logMessage = "Save crash log : " + logData.toString();

		JSONObject jsonObject = null;
		try {
			// If conversion fails, the report is dropped and nothing is stored.
			jsonObject = (JSONObject) JsonHelper.toJSON(logData);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		if(sharedPreferences != null) {
	        SharedPreferences.Editor editor = sharedPreferences.edit();
	        // Overwrites any earlier unsent report under the single key.
	        editor.putString(SHAREDPREFERENCES_KEY, jsonObject.toString());
	        editor.commit();
		}
	}

	// 크래시 로그 조회 시 저장된 크래시 로그를 읽는다.
	private String loadCrashLog() {
		if(sharedPreferences != null) {
			// Returns null when no report has been saved.
			return sharedPreferences.getString(SHAREDPREFERENCES_KEY, null);
		}
		return null;
	}

	// 스레드 이름과 스택 트레이스로 크래시 로그 문자열을 만든다. (URL 인코딩)
	final String getCrashLog(Thread thread, Throwable throwable) {
		// Only the top throwable's frames are listed; causes are not appended.
		StringBuffer crashLog = new StringBuffer();
		
		crashLog.append("FATAL EXCEPTION: ");
		crashLog.append(thread.getName());
		crashLog.append("\n");
		crashLog.append(throwable.toString());
		crashLog.append("\n");
		StackTraceElement[] stackTraceElements = throwable.getStackTrace();
		for(StackTraceElement element : stackTraceElements) {
			crashLog.append(element.toString());
			crashLog.append("\n");
		}
		String errorContent = crashLog.toString();
		
		try {
			// For example, "FATAL EXCEPTION: main" becomes "FATAL+EXCEPTION%3A+main", and each
			// newline becomes %0A.
			errorContent = URLEncoder.encode(errorContent, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// If encoding fails, the unencoded text is returned.
			ex.printStackTrace();
		}
		
		return errorContent;
	}
	
	// 이전 실행 시 저장된 로그 전송
	public void sendSavedCrashLog() {
		String logData = loadCrashLog();
		if(logData == null) {
			Session.isLogging();
		} else {
			Map<String, Object> logDataMap = null;
			try {
				// Unparseable JSON returns early without removal, so the stored string stays in
				// place and is read again on each call.
				logDataMap = JsonHelper.toMap(new JSONObject(logData));
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			
			// The saved record is deleted right after handoff, so it is never queued twice.
			LogManager.getInstance().addGameLogData(logDataMap);
			
			// 전달한 크래시 로그는 다시 보내지 않도록 삭제한다.
			removeCrashLog();
		}
	}
}
