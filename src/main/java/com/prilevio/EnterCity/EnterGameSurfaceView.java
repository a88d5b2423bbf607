/*
 * A GLSurfaceView that drives an EnterGameRenderer and exposes static helpers used by the rest of
 * the game. A Timer asks for a frame every 30 ms, but only while the renderer reports landscape.
 * Touch and pinch gestures become RendererEvent objects queued onto the GL thread. Two worker
 * threads repeatedly call native methods until stopRendering(true) sets the shared released flag.
 * Static one-permit semaphores give callers simple mutual exclusion, and sendHttpRequest performs
 * GET or POST requests and either returns the body as bytes or streams a resumable download into a
 * file.
 */
package com.prilevio.EnterCity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/*****************************************************************************
 Class:	Surfaceview derivative

 *****************************************************************************/
class EnterGameSurfaceView extends GLSurfaceView{

    /**
     * Receives every queued event, and its isLandscape() result gates the repaint timer and both
     * worker loops.
     */
    EnterGameRenderer renderer = null;
    /**
     * Shared by all instances and used by sendHttpRequest only to check that image bodies decode;
     * its fields are set in the constructor.
     */
    private static BitmapFactory.Options bo = new BitmapFactory.Options();
    private TimerTask timerTask;
    private Timer timer = null;
    private GestureDetector gestureDetector = null;
    /**
     * Stored here and handed to the renderer in setRenderSemaphore.
     */
    private Semaphore pendingSemaphore;
    /**
     * The scale listener overwrites the focus fields on each pinch callback before queueing them.
     */
    private float focusX, focusY, scale = 1.0f;
    private ScaleGestureDetector scaleDetector;

    private NetworkThread networkThread = new NetworkThread();
    private DBThread dbThread = new DBThread();
    /**
     * Volatile because stopRendering writes it on one thread while both worker threads poll it.
     * Nothing shown sets it back to false, and a Thread cannot be started twice, so released
     * workers stay stopped.
     */
    private volatile boolean released = false;

    /**
     * Each semaphore starts with one permit and is static, so it acts as a lock shared by all
     * views and all callers of the acquire and release helpers below.
     */
    public static Semaphore systemSemaphore = new Semaphore(1);
    public static Semaphore systemActionSemaphore = new Semaphore(1);
    public static Semaphore systemConfigSemaphore = new Semaphore(1);
    public static Semaphore networkSemaphore = new Semaphore(1);
    public static Semaphore dbSemaphore = new Semaphore(1);

    /**
     * Created lazily on the first request and then reused by every later call, so the timeout and
     * buffer values set per call stay in effect until the next call changes them.
     */
    private static HttpClient httpClient = null;
    private static HttpParams httpParams = null;
    /**
     * Reset to 0 at the start of each request and set to 100 when a streamed body finishes; it is
     * written by whichever thread runs sendHttpRequest.
     */
    private static int httpProgress = 0;

    public static int getHttpProgress() {
        return httpProgress;
    }

    /**
     * If the thread is interrupted while waiting, the stack trace is printed and the method
     * returns without holding a permit; the other acquire helpers behave the same way.
     */
    public static void semaphoreAcquireSystem() {
        try {
            systemSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void semaphoreReleaseSystem() {
        systemSemaphore.release();
    }

    public static void semaphoreAcquireSystemForAction() {
        try {
            systemActionSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void semaphoreReleaseSystemForAction() {
        systemActionSemaphore.release();
    }

    public static void semaphoreAcquireSystemForConfig() {
        try {
            systemConfigSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void semaphoreReleaseSystemForConfig() {
        systemConfigSemaphore.release();
    }

    public static void semaphoreAcquireNetwork() {
        try {
            networkSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void semaphoreReleaseNetwork() {
        networkSemaphore.release();
    }

    public static void semaphoreAcquireDB() {
        try {
            dbSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void semaphoreReleaseDB() {
        dbSemaphore.release();
    }



    /**
     * setRenderer must come before setRenderMode, because GLSurfaceView only creates its GL thread
     * inside setRenderer.
     */
    public EnterGameSurfaceView(Context context) {
        super(context);

        renderer = new EnterGameRenderer(context);
        setRenderer(renderer);

        // Render whenever we have dirty rectangles.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        if (timer == null ){

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (renderer.isLandscape() == true ) requestRender();
                }
            };
            timer = new Timer();
            // First run after 2000 ms, then every 30 ms with fixed delay, about 33 requests per
            // second while the renderer is landscape.
            timer.schedule(timerTask, 2000, 30);
        }
        // Both workers start with the view and loop until stopRendering(true) releases it.
        networkThread.start();
        dbThread.start();

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // The options are static, so each new view writes the same values into the shared object.
        bo.inPurgeable = true;
        bo.inSampleSize = 4;            // 1/4로 사용하겠다.
        bo.inDither = false;
    }

    /**
     * Recreates the repaint timer only when stopRendering has cleared it, so a second call without
     * a stop does nothing. The worker threads are not restarted here.
     */
    public final void restartRendering() {

        Log.i("JNILOG", "onRenderRestart()");
        if (timer == null ){

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (renderer.isLandscape() == true ) requestRender();
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 2000, 30);
        }
    }

    public final void setStatus(P_STATUS status) {
        // The null check only matters if renderer has been cleared, because the constructor always
        // sets it.
        if(renderer!=null) renderer.setStatus(status);
    }

    public final void setRenderSemaphore(Semaphore semaphore) {
        this.pendingSemaphore = semaphore;
        // The renderer must already exist; the constructor guarantees this.
        renderer.setSemaphore(pendingSemaphore);
    }

    /**
     * Cancels the repaint timer. With release set the worker loops end, and with the renderer in
     * landscape one final frame is requested.
     */
    public final void stopRendering(boolean release) {

        Log.i("JNILOG", "onRenderStop()");
        if (timer != null)
            timer.cancel();
        // Clearing the field lets restartRendering build a new Timer, which is needed because a
        // cancelled Timer rejects new tasks.
        timer = null;
        if (release) released = true;

        // One last frame is requested so the renderer gets a pass after the timer stops.
        if (renderer.isLandscape() && release) {
            requestRender();
        }
    }

    /**
     * Only pointer id 0 produces the down, move and up events, with coordinates read from the
     * acting index. For ACTION_MOVE the index is 0, so if finger 0 lifts while another finger
     * stays down, index 0 then holds a different id and move events stop. Returning true keeps the
     * gesture stream coming to this view.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {

		try{

			final int actionIndex = ev.getActionIndex();
			final int action = ev.getActionMasked();
			final int pointerId = ev.getPointerId(actionIndex);
			Log.i("TouchTest", "action : " + action + " / pointerId = " + pointerId);

			float xp = ev.getX(actionIndex);
			float yp = ev.getY(actionIndex);

			switch (action) {

			case MotionEvent.ACTION_DOWN:
				if (pointerId == 0) {
					queueEvent(new RendererEvent(renderer, 7,
							(int) xp, (int) yp));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pointerId == 0) {
					queueEvent(new RendererEvent(renderer, 8,
							(int) xp, (int) yp));
				}
				break;

			// pointer id 0 lifting before the other fingers ends its touch too
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				if (pointerId == 0) {
					queueEvent(new RendererEvent(renderer, 6, (int) xp, (int) yp));
				}
				break;

			default:
				break;
			}

	    	// Every event also reaches the scale detector after the switch, so during a pinch
	    	// pointer 0 still emits its move events next to the scale events.
	    	scaleDetector.onTouchEvent(ev);

		} catch (Exception e) {
			// Exceptions from reading pointer data are logged and swallowed, and the event is
			// still reported as handled.
			Log.i("TouchTest", "onTouchEvent error: " + e);
		}
        return true;
    }

    /**
     * Each scale callback queues a code (3 begin, 4 scale, 5 end) with the focus truncated to
     * whole pixels. The float factor is sent as an int scaled by 10000 and truncated, for example
     * 1.05 becomes 10500 and 0.99995 becomes 9999.
     */
    class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactor = detector.getScaleFactor();
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            queueEvent(new RendererEvent(renderer, 4, (int)focusX, (int)focusY, (int)(scaleFactor*10000)));

            Log.i("JNILOG", "scaleFactor = " + scaleFactor);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            queueEvent(new RendererEvent(renderer, 3, (int)focusX, (int)focusY, (int)(scaleFactor*10000)));
            Log.i("JNILOG", "onScaleBegin()");
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            queueEvent(new RendererEvent(renderer, 5, (int)focusX, (int)focusY, (int)(scaleFactor*10000)));
            Log.i("JNILOG", "onScaleEnd()");
        }
    }

    /**
     * POST is used unless message starts with "GET:". In that case the text after those four
     * characters is appended to fileUrl, so "/api" with "GET:?id=3" requests "/api?id=3". A null
     * message gives a POST with no body. The result is the body bytes, the saved file path for
     * bigfile == 1, the "PartiallyCompleted" marker when a partial file remains after an error, or
     * null.
     */
    public static byte[] sendHttpRequest(String fileUrl, String preheader, String message, int bigfile) {

        boolean bPost = (message == null || message.startsWith("GET:") == false)  ;

        Log.i("JNILOG", "sendHttpRequest start -> url=" + fileUrl + ", bigfile=" + bigfile + ", doPost=" + bPost );

        InputStream in = null;
        int responseCode = -1;
        byte[] result = null;
        File downladingFile = null;
        httpProgress = 0;
        
        try {
                    	
            if(httpParams == null) {
                httpParams = new BasicHttpParams();
                HttpConnectionParams.setTcpNoDelay(httpParams, true);
                HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
            }

            if(httpClient == null) {
                httpClient = new DefaultHttpClient(httpParams);
            }
            
            // These values go onto the shared client parameters, so they also govern any later
            // request until the next call resets them.
            if(bigfile == 1) {
            	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
                HttpConnectionParams.setSocketBufferSize(httpClient.getParams(), 32 * 1024);
            }
            else {
            	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
                HttpConnectionParams.setSocketBufferSize(httpClient.getParams(), 8 * 1024);
            }

            HttpUriRequest request = null;
            
            if(bPost) {
                request = new HttpPost(fileUrl);
            }
            else {
            	String url = fileUrl + message.substring(4);
            	Log.i("JNILOG", "sendHttpRequest GET URL = " + url);
                request = new HttpGet(url );
            	
            }

            // Header lines are split on CRLF and then on ": ". A line without that separator is
            // skipped, and "X: a: b" sends only "a". preheader must not be null, because a
            // NullPointerException here is not caught by the IOException handler.
            String [] params = preheader.trim().split("\r\n");
            for(int i = 0; i < params.length; ++i) {
            	String[] header = params[i].trim().split(": ");
            	String data = header[0];
            	
            	if(data.length() > 0 && header.length > 1) {
            		String value = header[1];
            		request.setHeader(data, value);
            	}
            }
            
            String dir = null; 
            String filename = null;
            
            if (bigfile == 1) {
            	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EnterGame.mMyActivity);
        		dir = sharedPreferences.getString("datadir", null);
                // The name keeps its leading slash, so "/files/pack.7z" gives "/pack.7z", which is
                // joined directly onto the datadir preference.
                filename = fileUrl.substring(fileUrl.lastIndexOf("/") );

                downladingFile = new File( dir + filename );

                Log.i("JNILOG", "sendHttpRequest -> partially downloaded file exist = " + downladingFile.exists() + ", size = " + downladingFile.length());
                if ( downladingFile.exists() == true ) {
                	// Asks the server to resume from the current file length, for example
                	// "bytes=400-" for a 400-byte partial file.
                	request.setHeader("Range", "bytes=" + downladingFile.length() + "-");
                }
            }
            
            if(bPost && message != null) {
                AbstractHttpEntity postEntity = new StringEntity(message, HTTP.UTF_8);
                ((HttpPost) request).setEntity(postEntity);
            }
            
            HttpResponse response= httpClient.execute(request);

            in = response.getEntity().getContent();

            responseCode = response.getStatusLine().getStatusCode();

            Log.i("JNILOG", "sendHttpRequest -> HTTP response code = " + responseCode);

            // Any other status throws an IOException. The outer handler then falls through to the
            // partial-file check at the end.
            if (responseCode == HttpStatus.SC_OK || responseCode == 206 /*HttpStatus.SC_PARTIAL_CONTENT */ || responseCode == HttpStatus.SC_CREATED) {

            	FileOutputStream fos = null;
            	BufferedInputStream bis = null;
            	ByteArrayOutputStream ba = null;
            	BufferedReader br = null;

            	long filesize = 0;

            	try {
            		Header contentEncoding = response.getFirstHeader("Content-Type");
            		Log.i("JNILOG", "sendHttpRequest() -> Response Content-Type = " + (contentEncoding != null ? contentEncoding.getValue() : null));

            		if (contentEncoding != null) {
            			// These types are matched exactly, so "text/plain; charset=utf-8" skips
            			// this branch and is read as text further down.
            			if(contentEncoding.getValue().equals("application/octet-stream") 
            					|| contentEncoding.getValue().equals("application/x-7z-compressed") 
            					|| contentEncoding.getValue().equals("text/plain")) {
            				Header contentLength = response.getFirstHeader("Content-Length");
            				if (contentLength == null)
            					return null;

            				// A length beyond the int range throws NumberFormatException, which
            				// the catch below turns into null or the partial marker.
            				filesize = Integer.parseInt(contentLength.getValue());

                        	if( bigfile == 1 ) {
                        		Log.i("JNILOG", "sendHttpRequest() -> bigfile download start.");
                        		Log.i("JNILOG", "sendHttpRequest() -> bigfile filename=" + filename);
                        		Log.i("JNILOG", "sendHttpRequest() -> bigfile directory=" + dir);

                        		// Appends when a partial file exists and the server answered 206,
                        		// so new bytes follow the old ones.
                        		fos = new FileOutputStream(downladingFile, downladingFile.exists() && responseCode == 206 );

                        		bis = new BufferedInputStream(in, 100 * 1024);
                        		byte[] buff = new byte[100 * 1024];
                        		int current = 0;
                        		long read = 0;

                        		// partial 파일 존재하는 경우
                        		if( downladingFile.exists() == true ) {

                        			read = downladingFile.length();

                        			filesize = filesize + read;
                        		}

                        		while ((current = bis.read(buff)) >= 0) {
                        			fos.write(buff, 0, current);
                        			fos.flush();
                        			read += current;
                        			httpProgress = (int)((double)read / filesize * 100);
                        		};
                        		httpProgress = 100;

                        		// For big files the caller gets the UTF-8 bytes of the saved path,
                        		// not the content.
                        		result = (dir + filename).getBytes(HTTP.UTF_8);

                        		fos.close();
                                
                        		Log.i("JNILOG", "sendHttpRequest() -> big download end.");
                        		return result;
                        	}else{
                        		// Reads the whole body into memory, with progress measured against
                        		// Content-Length.
                        		byte[] readBuffer = new byte[10 * 1024];
                        		ba = new ByteArrayOutputStream(10 * 1024);
                        		bis = new BufferedInputStream(in, 10 * 1024);

                        		int read = 0;
                        		int total = 0;
                        		while ((read = bis.read(readBuffer)) >= 0) {
                        			ba.write(readBuffer, 0, read);
                        			total += read;

                        			httpProgress = (int)((double)total / filesize * 100);
                        		};

                        		httpProgress = 100;
                        		result = ba.toByteArray();

                        		ba.close();
                        		return result;
                        	}

                        }

                        if(contentEncoding != null) {
                            if(contentEncoding.getValue().equals("image/png") || contentEncoding.getValue().equals("image/jpeg")) {

                                byte[] readBuffer = new byte[5 * 1024];
                                ba = new ByteArrayOutputStream(5 * 1024);
                                bis = new BufferedInputStream(in, 5 * 1024);

                                int read = 0;
                                while ((read = bis.read(readBuffer)) >= 0) {
                                	ba.write(readBuffer, 0, read);
                                }

                                result = ba.toByteArray();
                                ba.close();
                                // The decode only checks that the bytes form a PNG or JPEG; the
                                // bitmap is discarded and the raw bytes are returned.
                                Bitmap map = BitmapFactory.decodeByteArray(result, 0, result.length, bo);

                                if (map == null)
                                    return null;

                                return result;
                            }

                            if(contentEncoding.getValue().startsWith("text/json") || contentEncoding.getValue().startsWith("application/json")
                                    || contentEncoding.getValue().startsWith("text/plain") || contentEncoding.getValue().startsWith("text/html")) {
                            	
                                // readLine drops the line terminators, so a body of "a\nb" comes
                                // back as "ab".
                                br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                                StringBuilder stringBuffer = new StringBuilder();
                                
                            	while (true) {
                            		String strLine = br.readLine();
                            		if(strLine == null)	break;
                            		stringBuffer.append(strLine);
                            	}

                                result = stringBuffer.toString().getBytes(HTTP.UTF_8);

                                return result;
                            }

                            if(in != null) in.close();
                        }
                    }
                    // unsupported or missing content type
                    return null;
					} catch (Exception e) {
						// For big files, keeping the partial file and returning the marker lets a
						// later call resume it with a Range header.
						Log.e("JNILOG", "sendHttpRequest network error -> " + fileUrl, e);
						if ( bigfile == 1 && downladingFile != null && downladingFile.exists() == true ) {
							Log.e("JNILOG", "sendHttpRequest -> PartiallyCompleted.");
							try {
								return "PartiallyCompleted".getBytes(HTTP.UTF_8);
							} catch (UnsupportedEncodingException e1) {
							}
						}
						return null;
					} catch (OutOfMemoryError e) {
						Log.e("JNILOG", "sendHttpRequest out of memory -> " + fileUrl, e);
						return null;
					} finally {
            	// This runs after the return value is computed, so every stream opened in the
            	// branches above is closed on each exit path.
            	try {
            		if (in != null)	in.close();
            		if (br != null)	br.close();
            		if (bis != null)	bis.close();
            		if (ba != null) ba.close();
            		if (fos != null) fos.close();
            	} catch (IOException e) {
            		Log.e("JNILOG", "sendHttpRequest close error -> " + fileUrl, e);
            	}
					}
            }
            else {
            	throw new IOException("Invalid response code. (" + responseCode + ")");
            }
		}catch (IOException e) {
			Log.e("JNILOG", "sendHttpRequest execute error -> " + fileUrl, e);
			try {
				if( in != null )
					in.close();
			} catch (IOException e1) {
				Log.e("JNILOG", "sendHttpRequest -> " + e1.getLocalizedMessage(), e1);
			};
		}

        // result is still null when this is reached after an IOException, and a big download that
        // left a file turns it into the marker.
        if ( bigfile == 1 && downladingFile != null && downladingFile.exists() == true ) {

        	Log.e("JNILOG", "sendHttpRequest -> PartiallyCompleted.");

			try {
				result = "PartiallyCompleted".getBytes(HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
			}
        }
        
        return result;
        
    }

    /**
     * While the view is not released, each landscape pass makes one native call and then sleeps
     * 200 ms. Otherwise the loop only yields, so it keeps polling isLandscape without sleeping.
     */
    class NetworkThread extends Thread{
        @Override
        public void run() {
            this.setName("EC-NetworkThread");
            while(!released) {
                if (renderer.isLandscape() == true ) {
                    threadNetworkMain();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else Thread.yield();
            }

        }
    }

    /**
     * Same loop as NetworkThread, but with a 100 ms pause between native calls.
     */
    class DBThread extends Thread{
        @Override
        public void run() {
            this.setName("EC-DBThread");
            while(!released) {
                if (renderer.isLandscape() == true ) {
                    threadDBMain();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else Thread.yield();
            }

        }
    }
    /**
     * Declared native and called repeatedly by DBThread and NetworkThread, one call per loop pass
     * while the renderer is landscape.
     */
    public native void threadDBMain();
    public native void threadNetworkMain();
}
