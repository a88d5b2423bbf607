package net.zalvovan.m.sign.facebook.impl.network;

/**
 * Where and how one sign request is sent; the same settings as the platform's sign requests.
 */
public class NetworkEnvironment extends net.zalvovan.m.platform.sign.network.NetworkEnvironment {
    public NetworkEnvironment(String url, String method) {
        super(url, method);
    }
}
