/*
 * Stand-in for Google Play Games' Achievements API (play-services-games is served only from a
 * vendor repository): the member the game calls. Games.Achievements implements it.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {

    Intent getAchievementsIntent(GoogleApiClient client);
}
