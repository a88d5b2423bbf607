/*
 * A static initializer that runs once, on first use of the class, to pick the log file path. It
 * hands that path, Level.f and two pattern strings to a new b instance, and applies Level.f to
 * four package prefixes through the static b.a.
 */
package kr.co.prilevio.linkloud.one.logging;

import a.a.a.a.a.b;

import android.os.Environment;

import java.io.File;

public final class LogConfig {
	static {
		// log to external storage when it is mounted, else to a relative path
		String strFilePath = "";
		if (Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			strFilePath = Environment.getExternalStorageDirectory()
					+ "/LinkloudOne.log";
		} else {
			strFilePath = "LinkloudOne.log";
		}

		new File(strFilePath);

		b logConfig = new b();
		logConfig.c(strFilePath);
		logConfig
				.a(org.apache.log4j.Level.f);
		b
				.a("kr.co.prilevio.linkloud.one.test",
						org.apache.log4j.Level.f);
		b.a("kr.co.prilevio.linkloud.one",
				org.apache.log4j.Level.f);
		b.a(
				"kr.co.prilevio.linkloud.one.facebook",
				org.apache.log4j.Level.f);
		b.a(
				"kr.co.prilevio.linkloud.one.twitter",
				org.apache.log4j.Level.f);

		// A log4j pattern of padded priority, date, thread, caller location, message and newline;
		// the next pattern drops priority and date.
		logConfig.a("[%-5p] %d [%t] %l - %m%n");
		logConfig.b("[%t] %l - %m%n");
		logConfig.b();
		logConfig.c();
		logConfig.a();
		
	}
}
