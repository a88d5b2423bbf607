/*
 * Stand-in for the T store in-app purchase plugin (com.skplanet.dodo): one reply of the store.
 */
package com.skplanet.dodo;

public class a_2 {
    private final String body;

    public a_2(String body) {
        this.body = body;
    }

    /** The length of the reply's content; 0 when there is none. */
    public int a() {
        return body == null ? 0 : body.length();
    }

    /** The reply's JSON. */
    public String b() {
        return body;
    }
}
