/*
 * Loads images by URL through a file cache in the app's internal files directory, and sends the
 * info request. getBitmap looks for a cached file named after the URL's last path segment and, on
 * a hit, decodes it and reports to the listener on the caller's thread. On a miss, requestBitmap
 * downloads and decodes on a new thread, caches the image as JPEG and reports from that thread.
 * requestMarblePopInfo builds a query string from session values and hands it to HttpConnector's
 * context-based execute with the caller's callback.
 */
package net.zalvovan.m.marblepop.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.push.gcm.impl.GetBitmapListener;

class Network
{

	public static void getBitmap(final Context context, final String url, final GetBitmapListener listener)
	{
		// The cache name is the text after the last '/', so "img/a.png" gives "a.png". With no
		// '/', lastIndexOf is -1 and the whole url is used. URLs that share a last segment share
		// one file.
		int lastIndex  = url.lastIndexOf('/');
		String fileName = url.substring(lastIndex + 1);
		
		File file = new File(context.getFilesDir(), fileName);
		if (file.exists() == true) 
		{
			// A hit always reports code 0; if decodeFile cannot decode the file, the listener
			// still gets 0, with a null bitmap.
			Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/" + fileName);
			listener.onGetGMC2(0, bitmap);
		}
		else 
		{
			requestBitmap(context, url, listener);	
		}
	}
	
	private static void requestBitmap(final Context context, final String url, final GetBitmapListener listener)
    {
		// Each miss starts its own thread, so two calls for the same url both download, and the
		// listener runs off the caller's thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HashMap<String, String> params = new HashMap<String, String>();
					HttpConnector connector = new HttpConnector(url, "GET");
					
					InputStream content = connector.execute(params).getEntity().getContent();
					Bitmap bitmap;
					try
					{
						bitmap = BitmapFactory.decodeStream(content);
					}
					finally
					{
						// The stream is closed even when decoding throws; that exception then goes
						// to the outer catch and reports -1.
						content.close();
					}
					
					// The name is derived the same way as in getBitmap, so the next getBitmap for
					// this url finds the saved file.
					int lastIndex  = url.lastIndexOf('/');
					String fileName = url.substring(lastIndex + 1);
					
					// If decodeStream returned null, nothing is cached.
					// The listener still gets 0 with a null bitmap.
					if (bitmap != null)
					{
						saveBitmapToFile(context, fileName, bitmap);
					}
					
					listener.onGetGMC2(0, bitmap);
				}
				catch (Exception e)
                {
                    // Network, stream or decode exceptions report -1 with a null bitmap. Save
                    // errors never arrive here because saveBitmapToFile catches its own.
                    e.printStackTrace();
                    listener.onGetGMC2(-1, null);
                }
			}
		}).start();
    }
    
    public static void requestMarblePopInfo(final Context context, 
            final String Uri, final HttpConnector.HttpCallback callback)
    {
        StringBuffer sb = new StringBuffer();
        // '?' is always appended, so Uri is expected to carry no query of its own.
        sb.append(Uri).append("?");
        sb.append("gameCode").append("=").append(Session.getGameCode()).append("&");
        sb.append("version").append("=").append(Utils.getAppVersion(context)).append("&");
        sb.append("market").append("=").append(Session.getMarket()).append("&");
        sb.append("userId").append("=").append(MarblePopImpl.getInstance().getUserKey()).append("&");
        sb.append("platform").append("=").append(Session.getSignType());
        
        HttpConnector httpConnector = new HttpConnector(sb.toString(), "GET");
        // Connection timeout of 5000 ms, i.e. 5 seconds.
        httpConnector.setconnectionTimeout(5000);
        httpConnector.addHeader("marblepop_version", MarblePop.getVersion());
        
        HashMap<String, String> params = new HashMap<String, String>();
        
        if (Session.isLogging())
        {
            StringBuffer debugStr = new StringBuffer();
            debugStr.append("Request MarblePop Info\n").append("URI : ").append(sb.toString()).append("\n");
            debugStr.append("Method : ").append("GET").append("\n");
            String urlLog = "url " + debugStr.toString();
        }
        
        httpConnector.execute(context, params, callback);
    }
    
	/**
	 * Always writes JPEG at quality 100 whatever the source format, replacing any file of the same
	 * name. Exceptions are printed and swallowed, so callers cannot tell whether the cache write
	 * worked.
	 */
	static void saveBitmapToFile(final Context context, final String fileName, final Bitmap bitmap)
	{
		try
		{
			File file = new File(context.getFilesDir(), fileName);
			
			OutputStream outputStream = new FileOutputStream(file);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			}
			finally
			{
				outputStream.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
