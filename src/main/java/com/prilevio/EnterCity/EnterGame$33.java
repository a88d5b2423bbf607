/*
 * Builds and shows a quest-complete dialog for the Quest it holds, using the shared activity as
 * its context. The message joins two values from the quest with a blank line between them. The
 * confirm button routes to game center message 7 through EnterGame$33$1, and the cancel button
 * uses EnterGame$33$2.
 */
package com.prilevio.EnterCity;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.google.android.gms.games.quest.Quest;

class EnterGame$33 implements Runnable {
    private final Quest quest;
    final EnterGame enterGame;

    EnterGame$33(EnterGame enterGame, Quest quest) {
        this.enterGame = enterGame;
        this.quest = quest;
    }

    @Override
    public void run() {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(EnterGame.mMyActivity, android.R.style.Theme_Light_NoTitleBar);
        // On API level 11 and above, the Holo light dialog theme replaces the plain light theme
        // chosen first.
        if (Build.VERSION.SDK_INT >= 11) {
            themeWrapper = new ContextThemeWrapper(EnterGame.mMyActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        }
        AlertDialog.Builder questDialog = new AlertDialog.Builder(themeWrapper);
        questDialog.setTitle(ResourceMan.getStringId(EnterGame.mMyActivity, "playgame_quest_complete"));
        questDialog.setIcon(ResourceMan.getDrawableId(EnterGame.mMyActivity, "games_controller"));
        questDialog.setCancelable(true);
        questDialog.setMessage(this.quest.c() + "\n\n" + this.quest.d());
        questDialog.setPositiveButton(ResourceMan.getStringId(EnterGame.mMyActivity, "playgame_quest_reward_confirm"), new EnterGame$33$1(this));
        questDialog.setNegativeButton(android.R.string.cancel, new EnterGame$33$2(this));
        questDialog.show();
    }
}
