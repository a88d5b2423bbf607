/* Stand-in for the Facebook Android SDK 3.x exception carrying a Graph error. */
package com.facebook;

public class FacebookServiceException extends FacebookException {
    private final FacebookRequestError error;

    public FacebookServiceException(FacebookRequestError error, String message) {
        super(message);
        this.error = error;
    }

    /** The Graph error. */
    public final FacebookRequestError a() {
        return error;
    }
}
