/*
 * Connector that adds fixed "version" and "module" headers to requests in each of its four
 * constructors. The environment constructor also applies the NetworkEnvironment socket and
 * connection timeouts.
 */
package net.zalvovan.m.gmc2.network;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.client.methods.HttpUriRequest;

public class NetworkConnector extends HttpConnector 
{

	protected HttpUriRequest request = null;
	
	public NetworkConnector(String url)
	{
		super(url);
		
		// The headers are added inside each constructor, so any new constructor has to add them as
		// well.
		addHeader("version", "1.2.2_r5");
		addHeader("module", "common");
	}
	
	public NetworkConnector(String url, String method)
	{
		super(url, method);
		
		addHeader("version", "1.2.2_r5");
		addHeader("module", "common");
	}

	public NetworkConnector(String url, String method, String encoding)
	{
		super(url, method, encoding);
		
		addHeader("version", "1.2.2_r5");
		addHeader("module", "common");
	}
	
	public NetworkConnector(NetworkEnvironment environment)
	{
		super(environment.url, environment.method, environment.encoding);
		
		setSoTimeout(environment.soTimeout);
		setconnectionTimeout(environment.connectionTimeout);
		
		addHeader("version", "1.2.2_r5");
		addHeader("module", "common");
	}
}
