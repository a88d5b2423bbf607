package net.zalvovan.m.marblepop.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What create() leaves for the dialogs: the cookies it set, the preloaded pages (files named by the
 * last URL segment in the files directory, beside the images they point at), and the day each page
 * was marked "don't show today" (yyyyMMdd by page URL).
 */
class DataManager {
	public static final String SETTING_FILENAME = "marblePop";

	private static Map<String, String> cookieMap = new HashMap<String, String>();

	public static void setCookieMap(Map<String, String> map) {
		cookieMap = new HashMap<String, String>(map);
	}

	public static Map<String, String> getCookieMap() {
		return cookieMap;
	}

	/**
	 * The day saved for this page, or "" when it was never marked.
	 */
	public static String loadTransactions(Context context, String fileUrl) {
		return context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE).getString(fileUrl, "");
	}

	/**
	 * transaction: {date, noticeUrl}.
	 */
	public static void saveTransaction(Context context, JSONObject transaction) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE).edit();
		editor.putString(transaction.optString("noticeUrl"), transaction.optString("date"));
		editor.commit();
	}

	/**
	 * The stored page, or null when it is not cached.
	 */
	public static String getFileData(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void insertHtmlToDB(Context context, String fileName, String html) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			try {
				out.write(html.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
