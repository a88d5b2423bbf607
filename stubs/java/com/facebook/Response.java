/* Stand-in for the Facebook Android SDK 3.x Response of a Graph request. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    /** The error, or null. */
    public final FacebookRequestError a() {
        return error;
    }

    /** The reply body. */
    public final GraphObject b() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
    }
}
