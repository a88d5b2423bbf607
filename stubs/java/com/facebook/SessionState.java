/* Stand-in for the Facebook Android SDK 3.x SessionState. */
package com.facebook;

public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED, CLOSED_LOGIN_FAILED;

    /** Whether the state is an opened one. */
    public final boolean a() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }

    /** Whether the state is a closed one. */
    public final boolean b() {
        return this == CLOSED || this == CLOSED_LOGIN_FAILED;
    }
}
