/*
 * Stand-in for Google Play Games' Quests API (play-services-games is served only from a vendor
 * repository): the members the game calls. Games.Quests implements it.
 */
package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Quests {

    int[] SELECT_ALL_QUESTS = { 1, 2, 3, 4, 101, 5, 102, 6, 103 };

    Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors);

    void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener);
}
