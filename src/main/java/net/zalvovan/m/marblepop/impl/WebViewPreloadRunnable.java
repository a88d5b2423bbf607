/*
 * One preload thread per web-view entry. For fileType "0" it fetches and stores the page HTML,
 * unless DataManager already holds it under the URL's last path segment. It then adds the entry to
 * showUrls when the stored date differs from today's, and counts itself finished.
 */
package net.zalvovan.m.marblepop.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

class WebViewPreloadRunnable implements Runnable
{
	private final String date;
	private final String fileType;
	private final String fileUrl;
	private final JSONObject jsonObject;
	final MarblePopImpl owner;
	
	WebViewPreloadRunnable(MarblePopImpl marblepopImpl, String fileUrlStr, String fileTypeStr, String dateStr,
			JSONObject jsonObjectJSONObject)
	{
		owner = marblepopImpl;
		fileUrl = fileUrlStr;
		fileType = fileTypeStr;
		date = dateStr;
		jsonObject = jsonObjectJSONObject;
	}
	
	public void run()
	{
		StringBuffer sb = new StringBuffer();
		String[] fileNameArray;
		String fileName;
		sb.append("preLoading webViewPopUp fileUrl").append("\n");
		sb.append(fileUrl);
		sb.append("\n");
		if (fileType.equals("0"))
		{
			fileNameArray = fileUrl.split("/");
			fileName = fileNameArray[fileNameArray.length - 1];
			String html = DataManager.getFileData(owner.currentActivity.getApplicationContext(),
					fileName);
			if (html == null)
			{
				sb.toString();
				owner.getHTMLData(fileUrl);
			}
			else if (owner.isLogging)
			{
				sb.append("preLoading webViewPopUp fileUrl is already cached")
						.toString();
			}
		}
		// Today's date as yyyyMMdd in the Korean locale; only an exact string match with the
		// stored date keeps the entry out of showUrls.
		String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA)
				.format(new Date());
		if (!date.equals(currentDate))
		{
			// Returning here skips addCount, so this task is not counted toward completion.
			if ((owner.showUrls == null) || (jsonObject == null))
			{
				return;
			}
			owner.showUrls.add(jsonObject);
		}
		int count = owner.addCount();
		owner.checkCount(count);
	}
}
