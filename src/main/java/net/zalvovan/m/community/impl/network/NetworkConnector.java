/*
 * Builds and sends one HTTP request per execute call through Apache HttpClient, using the method,
 * URL, encoding and timeouts held by HttpConnector. A non-empty body is first encrypted with the
 * configured CipherOption and is attached only for POST, PUT and DELETE. Cookie headers from the
 * inherited map are copied on, and the send is bracketed by the startHttpRequest and
 * endHttpRequest timing hooks.
 */
package net.zalvovan.m.community.impl.network;

import java.io.IOException;
import java.util.List;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConnector extends HttpConnector {

    protected HttpUriRequest request = null;

    private CipherOption cipherOption = null;

    public NetworkConnector(String _url) {
        super(_url);
    }

    public NetworkConnector(String _url, String _method) {
        super(_url, _method);
    }

    public NetworkConnector(String _url, String _method, String _encoding) {
        super(_url, _method, _encoding);
    }

    /**
     * Copies the URL, method, encoding and both timeouts from the environment, and this is the
     * constructor DukeThread uses.
     */
    public NetworkConnector(NetworkEnvironment _env) {
        super(_env.url, _env.method, _env.encoding);
        setSoTimeout(_env.soTimeout);
        setconnectionTimeout(_env.connectionTimeout);
    }

    public HttpResponse execute(String jsonString) throws ClientProtocolException, IOException {
    	// A new client is made per call with the current timeout fields, so a timeout change
    	// applies from the next execute.
    	DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);

        String data = jsonString;
        
        // An empty string skips encryption and is sent as an empty body.
        if(data.length()>0){
        	try {
        		String encodedData = SimpleCrypto.encrypt(data, cipherOption);
				data = encodedData;
			} catch (Exception e) {
				e.printStackTrace();
				// Wrapping the crypto failure in IOException lets callers such as DukeThread route
				// it through their network-error handling.
				throw new IOException(e);
			}
        }
        
        StringEntity entity = new StringEntity(data);
        
        // Method names match case-sensitively, so "post" falls through to the final GET branch.
        // GET, HEAD, OPTIONS and TRACE carry no entity, so the encrypted data is discarded for
        // them.
        if (method.equals("POST")) {
        	request = new HttpPost(url);
        	HttpPost r = (HttpPost)request;
        	r.setEntity(entity);
        } 
        else if (method.equals("GET")) {
        	request = new HttpGet(url);
        }
        else if (method.equals("PUT")) {
        	request = new HttpPut(url);
        	HttpPut r = (HttpPut)request;
        	r.setEntity(entity);
        }
        else if (method.equals("DELETE")) {
        	request = new HttpDeleteWithBody(url);
        	HttpDeleteWithBody r = (HttpDeleteWithBody)request;
        	r.setEntity(entity);
        }
        else if (method.equals("HEAD")) {
        	request = new HttpHead(url);
        }
        else if (method.equals("OPTIONS")) {
        	request = new HttpOptions(url);
        }
        else if (method.equals("TRACE")) {
        	request = new HttpTrace(url);
        }
        else {
        	request = new HttpGet(url);
        }
        
        // only cookie headers are forwarded
        for(String key : headers.keySet()) {
        	List<String> values = headers.get(key);
        	
        	for(String value : values){
        		// The test is a case-sensitive substring match, so "Set-Cookie" passes but
        		// "cookie" does not.
        		if(key.contains("Cookie")){
        			request.addHeader(key, value);
        		}
        	}
        }
        
        // setHeader replaces any Content-type already added, so every request is labeled
        // text/plain.
        request.setHeader("Content-type", "text/plain");

        final long startTick = startHttpRequest(Session.getApplicationContext());

        // If execute throws, endHttpRequest is skipped and the exception reaches the caller.
        HttpResponse response = httpClient.execute(request);

        final long endTick = System.nanoTime();
        
        endHttpRequest(Session.getApplicationContext(), startTick, endTick, false);
        
        return response;
    }

    public void setCipherOption(CipherOption _cipherOption) {
        cipherOption = _cipherOption;
    }
}
