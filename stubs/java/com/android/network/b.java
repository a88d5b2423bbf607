/*
 * Stand-in for the wallet SDK's HTTP layer (com.android.network): a response as the payment
 * handlers read it.
 */
package com.android.network;

public class b {
    /** The HTTP status, 408 when the request timed out. */
    public int statusCode;
    /** The body of a reply other than 200 (or the error text). */
    public String f;
    /** The body of a 200 reply. */
    public String g;
}
