package net.zalvovan.m.sign.facebook.impl.network;

/**
 * Receives the status code and body of one sign request; the platform's sign callback.
 */
public interface SignCallback extends net.zalvovan.m.platform.sign.network.SignCallback {
}
