/*
 * Stand-in for Google Play Games' Quest (play-services-games is served only from a vendor
 * repository): the members the game calls.
 */
package com.google.android.gms.games.quest;

public interface Quest {

    String getName();

    String getDescription();
}
