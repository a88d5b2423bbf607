/*
 * Stand-in for Google Play Games' Quest (play-services-games is served only from a vendor
 * repository): the members the game calls, under the library's obfuscated names.
 */
package com.google.android.gms.games.quest;

public interface Quest {

    /** The quest's name. */
    String c();

    /** The quest's description. */
    String d();
}
