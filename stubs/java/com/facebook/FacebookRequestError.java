/* Stand-in for the Facebook Android SDK 3.x Graph error of a request. */
package com.facebook;

public final class FacebookRequestError {
    private final int code;
    private final String message;

    FacebookRequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The Graph error code. */
    public int b() {
        return code;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: code: " + code + ", message: " + message + "}";
    }
}
