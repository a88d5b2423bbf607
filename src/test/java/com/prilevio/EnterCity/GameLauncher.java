package com.prilevio.EnterCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game as Android would (Robolectric is the host; the device is in landscape, as the
 * manifest asks), runs it for a few seconds, and prints the screen and what the engine stand-in
 * received. Run it with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameLauncher {

    @Test
    public void start() {
        EnterGame game = GameHost.start();
        GameHost.run(Long.getLong("game.seconds", 5) * 1000);
        System.out.println("==== the screen");
        System.out.print(GameHost.screen(game));
        System.out.println("==== what the engine received");
        for (String call : GameHost.calls()) {
            System.out.println(call);
        }
    }
}
