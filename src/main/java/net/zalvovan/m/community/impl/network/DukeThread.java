/*
 * Runs one HTTP exchange per start call on a caller-supplied thread pool and hands the status code
 * and response text to a DukeCallback. The constructor builds a NetworkConnector from the
 * environment and cipher option, and addHeader and addCookie load headers into that connector, so
 * they must run before start to affect a request. The string overload passes a body that the
 * connector encrypts when non-empty, and may inflate a deflate-encoded reply. The map overload
 * reads the reply as UTF-8 text. The callback runs on a pool thread, not the caller's.
 */
package net.zalvovan.m.community.impl.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.CryptoUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class DukeThread{
	/**
	 * One connector is reused by every start call on this object.
	 */
	NetworkConnector connector = null;
    DukeCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	boolean isLogging = false;
	
    public DukeThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, DukeCallback cb, boolean isLogging, CipherOption option) {
    	connector = new NetworkConnector(env);
    	connector.setCipherOption(option);
    	this.threadPool = threadPool;
        callback = cb;
        this.isLogging = isLogging;
    }
    
    /**
     * Joins the values into one header value, each followed by "; ", so ["a=1", "b=2"] becomes
     * "a=1; b=2; ". A null key or list is ignored, and NetworkConnector.execute copies only keys
     * containing "Cookie" onto the request.
     */
    public void addCookie(String key, List<String> value){
    	if(key == null || value == null){
    		return;
    	}
    	
    	StringBuilder builder = new StringBuilder();
    	
    	for(String str : value){
    		builder.append(str.concat("; "));
    	}
    	
    	connector.addHeader(key, builder.toString());
    }
    
    public void addHeader(String key, String value){
    	if(key == null || value == null){
    		return;
    	}
    	
    	connector.addHeader(key, value);
    }

    /**
     * The cast selects the map overload, since a bare null would be ambiguous between the String
     * and Map versions.
     */
    public void start() {
        start((Map<String, String>) null);
    };
    public void start(final String jsonString) {
    	
    	this.threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
	        		byte[] resultBuffer = null;
	        		String reulstStr = null;
					
					HttpResponse response = connector.execute(jsonString);

					Header[] encodingInfo = response.getHeaders("Content-Encoding");
					
					HttpEntity entity = null;
					
					int requestResult = response.getStatusLine().getStatusCode();
					
					// Any Content-Encoding header takes this branch, but the reply is inflated
					// only if some value contains "deflate", so "gzip, deflate" qualifies.
					if(encodingInfo.length > 0){
						
						boolean isDeflated = false;
						for(int i = 0; i < encodingInfo.length; i++){
							if(encodingInfo[i].getValue().contains("deflate"))
							{
								isDeflated = true;
								break;
							}
						}
						
						if(isDeflated){
							InputStream in = new BufferedInputStream(response.getEntity().getContent());
							ByteArrayOutputStream out = new ByteArrayOutputStream();
					        byte[] buf = new byte[1024];
					        int size = 0;
					        
							// Copies the whole body in 1024-byte chunks first, because
							// CryptoUtil.decompress takes one complete byte array.
							while (( size = in.read(buf)) != -1) {
					        	out.write(buf,0, size);
							}
							out.flush();
					        
							resultBuffer = out.toByteArray();
							
							reulstStr = CryptoUtil.decompress(resultBuffer);
							
							if(isLogging){
								System.out.println("------------- duke ---------------");
		                		System.out.println(connector.getUrl());
		                		System.out.println(reulstStr);
							}
						}
						else{
							// an encoding other than deflate leaves the result empty
							if(isLogging){
								System.out.println("------------- duke ---------------");
		                		System.out.println(connector.getUrl());
		                		System.out.println(reulstStr);
							}
						}
						
					}
					else{
						// Without a Content-Encoding header, the entity is decoded directly as
						// UTF-8 text.
						entity = response.getEntity();
						
						reulstStr = EntityUtils.toString(entity, "utf-8");
						
						if(isLogging){
							System.out.println("------------- duke ---------------");
	                		System.out.println(connector.getUrl());
	                		System.out.println(reulstStr);
						}

					}
					
					callback.onReceive(requestResult, reulstStr);
					
					
				} catch (ClientProtocolException e) {
					
					// ClientProtocolException is an IOException subclass, so it is caught first.
					// Both paths report the fixed code 5377 with a null body instead of an HTTP
					// status.
					if(isLogging){
						e.printStackTrace();
					}
					
					callback.onReceive(5377, null);
				} catch (IOException e) {
					if(isLogging){
						e.printStackTrace();
					}
					callback.onReceive(5377, null);
				}
			}
    		
    	});

    };
    public void start(final Map<String, String> paramMap) {
    	
    	this.threadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
	        		HttpEntity entity = null;
	        		String reulstStr = null;
					
					HttpResponse response = connector.execute(paramMap);
					
					entity = response.getEntity();
					
    				int requestResult = response.getStatusLine().getStatusCode();
					
					// Unlike the string overload, this path ignores Content-Encoding and always
					// decodes the entity as UTF-8.
					reulstStr = EntityUtils.toString(entity, "utf-8");
					
					
					if(isLogging){
						System.out.println("------------- duke ---------------");
                		System.out.println(connector.getUrl());
                		System.out.println(reulstStr);
					}
					
					callback.onReceive(requestResult, reulstStr);
					
					
				} catch (ClientProtocolException e) {
					
					if(isLogging){
						e.printStackTrace();
					}
					
					callback.onReceive(5377, null);
				} catch (IOException e) {
					if(isLogging){
						e.printStackTrace();
					}
					callback.onReceive(5377, null);
				}
			}
    		
    	});

    };
}
