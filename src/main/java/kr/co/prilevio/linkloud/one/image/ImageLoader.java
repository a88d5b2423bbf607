/*
 * Downloads an image URL on the calling thread and decodes it into a Bitmap, returning null for a
 * null or empty URL or on any exception. The bytes pass from the connection through a
 * BufferedInputStream into FullSkipInputStream, so the decoder's skip calls keep going until the
 * requested count or the end of the stream.
 */
package kr.co.prilevio.linkloud.one.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.k;

public class ImageLoader
{
	private static k log = k.a(ImageLoader.class);
	
	private static final class FullSkipInputStream extends FilterInputStream {
		public FullSkipInputStream(InputStream i_isIn) {
			super(i_isIn);
		}

		@Override
		public final long skip(long a_lnBytes) throws IOException {
			log.a((Object) ("skip [START] : n = " + a_lnBytes));
			long nSkipped = 0;
			while (nSkipped < a_lnBytes) {
				final long nCurSkipped = in.skip(a_lnBytes - nSkipped);
				if (nCurSkipped == 0) {
					if (in.read() < 0) {
						break;
					} else {
						nSkipped++;
					}
				} else {
					nSkipped += nCurSkipped;
				}
			}
			log.a((Object) "skip [END]");
			return nSkipped;
		}
	}
	
	public static Bitmap fetchBitmap(String a_strURL) {
		log.a((Object) "getImageFromURL [START]");
		
		Bitmap bitmap = null;
		
		if (a_strURL != null && !"".equals(a_strURL)) {
			log.a((Object) ("||||| a_strURL = " + a_strURL));

			InputStream inputStream = null;
			BufferedInputStream bufferedInputStream = null;

			try {
				log.a((Object) "||||| try to get connection");
				URL url = new URL(a_strURL);
				URLConnection connection = url.openConnection();
				connection.connect();

				log.a((Object) "||||| try to get image stream");
				int nContentLength = connection.getContentLength();
				inputStream = connection.getInputStream();

				// A positive Content-Length, such as 20000, sizes the buffer to hold the whole
				// body; an unknown length of -1 falls back to the default buffer size.
				if (nContentLength > 0) {
					bufferedInputStream = new BufferedInputStream(inputStream,
							nContentLength);
				} else {
					bufferedInputStream = new BufferedInputStream(inputStream);
				}

				log.a((Object) "||||| try to decode image stream");
				bitmap = BitmapFactory
						.decodeStream(new FullSkipInputStream(
								bufferedInputStream));
				bufferedInputStream.close();

				inputStream.close();
			} catch (Exception e) {
				log.a("Exception", e);
				bitmap = null;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						log.a("Exception", e);
					}
				}
			}

			log.a((Object) "getImageFromURL [END]");
		} else {
			log.b("||||| [ERROR] a_strURL == null");
		}
		
		return bitmap;
	}
}
