package net.zalvovan.m.platform.sign.network;

/**
 * Where and how one sign request is sent.
 */
public class NetworkEnvironment {
    public String url;
    public String method;
    public String encoding = "UTF-8";
    public int soTimeout = 10000;
    public int connectionTimeout = 10000;

    public NetworkEnvironment(String url, String method) {
        this.url = url;
        this.method = method;
    }
}
