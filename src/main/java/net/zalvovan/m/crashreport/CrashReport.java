package net.zalvovan.m.crashreport;

import android.content.Context;

public class CrashReport {
	
	// 외부노출 API begin

	/** CrashReport 초기화
	 * 
	 * @param context Context
	 */
	public static void init(Context context) {
		// Must run before a crash can be stored or a saved log sent.
		CrashReportImpl.getInstance().init(context);
	}

	/** 이전 실행 시 저장된 로그 전송
	 * 
	 * 
	 */
	public static void sendSavedCrashLog() {
		CrashReportImpl.getInstance().sendSavedCrashLog();
	}

	// 외부노출 API end
}
