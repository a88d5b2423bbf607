/*
 * Stand-in for Google Play Games' Leaderboards API (play-services-games is served only from a
 * vendor repository): the member the game calls. Games.Leaderboards implements it.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards {

    Intent getAllLeaderboardsIntent(GoogleApiClient client);
}
