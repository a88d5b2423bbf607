/*
 * Stand-in for Google Play Games' Games entry point (play-services-games is served only from a
 * vendor repository): the APIs the game calls. Each screen's intent is the one that opens that
 * Play Games screen; a quest update listener is kept for the client it was registered through,
 * and Play Games' side, completeQuest, tells it of a quest the player completed. Like Play Games,
 * it needs a connected client (GameHelper's, while a player is signed in).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;

import java.util.Map;
import java.util.WeakHashMap;

public final class Games {

    private static final Map<GoogleApiClient, QuestUpdateListener> QUEST_LISTENERS = new WeakHashMap<GoogleApiClient, QuestUpdateListener>();

    public static final Achievements Achievements = new Achievements() {
        @Override
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return screen(client, "com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    };

    public static final Leaderboards Leaderboards = new Leaderboards() {
        @Override
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return screen(client, "com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    };

    public static final Quests Quests = new Quests() {
        @Override
        public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
            return screen(client, "com.google.android.gms.games.SHOW_QUESTS");
        }

        @Override
        public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
            connected(client);
            QUEST_LISTENERS.put(client, listener);
        }
    };

    private Games() {
    }

    /** Play Games' side: the player of client completed a quest; its listener, if any, hears of it. */
    public static void completeQuest(GoogleApiClient client, final String name, final String description) {
        QuestUpdateListener listener = QUEST_LISTENERS.get(client);
        if (listener != null && client.isConnected()) {
            listener.onQuestCompleted(new Quest() {
                @Override
                public String c() {
                    return name;
                }

                @Override
                public String d() {
                    return description;
                }
            });
        }
    }

    private static Intent screen(GoogleApiClient client, String action) {
        connected(client);
        return new Intent(action).setPackage("com.google.android.gms");
    }

    private static void connected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
