package net.zalvovan.m.platform.sign.network;

/**
 * Receives the status code and body of one sign request (69633 and a null body when it failed
 * locally).
 */
public interface SignCallback {
    public void onReceive(int code, String response);
}
