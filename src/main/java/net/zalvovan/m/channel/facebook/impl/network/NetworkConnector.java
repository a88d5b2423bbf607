/*
 * Wraps HttpConnector with constructors that take a URL plus an optional method and charset, or a
 * NetworkEnvironment that also supplies timeouts.
 */
package net.zalvovan.m.channel.facebook.impl.network;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.community.impl.network.NetworkEnvironment;

import org.apache.http.client.methods.HttpUriRequest;

public class NetworkConnector extends HttpConnector {
    protected HttpUriRequest request = null;

    public NetworkConnector(String url) {
        super(url);
    }

    public NetworkConnector(String url, String method) {
        super(url, method);
    }

    public NetworkConnector(String url, String method, String charset) {
        super(url, method, charset);
    }

    /**
     * Passes the environment's url, method and encoding to the base constructor, then applies its
     * socket and connection timeouts.
     */
    public NetworkConnector(NetworkEnvironment env) {
        super(env.url, env.method, env.encoding);

        setSoTimeout(env.soTimeout);
        setconnectionTimeout(env.connectionTimeout);
    }
}
