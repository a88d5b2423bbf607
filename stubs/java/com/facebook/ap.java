/*
 * Stand-in for the Facebook Android SDK 3.x (obfuscated build) class holding the SDK version.
 * No registry serves that SDK in the form this tree calls it.
 */
package com.facebook;

public final class ap {
    public static String f() {
        return "3.0-standin";
    }
}
