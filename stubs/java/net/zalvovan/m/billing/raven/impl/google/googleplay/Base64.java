/*
 * Stand-in for the Base64 class of Google's In-app Billing sample; the JDK's encoder does the work.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

public class Base64 {

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
