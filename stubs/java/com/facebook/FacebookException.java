/* Stand-in for the Facebook Android SDK 3.x FacebookException. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}
