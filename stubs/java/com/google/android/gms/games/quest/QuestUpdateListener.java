/*
 * Stand-in for Google Play Games' QuestUpdateListener (play-services-games is served only from a
 * vendor repository): Play Games calls it when one of the player's quests is completed.
 */
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {

    void onQuestCompleted(Quest quest);
}
