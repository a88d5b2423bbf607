package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterKeyboardTest {

    private ActivityController<EnterKeyboard> keypad;

    private EnterKeyboard openKeypad(String params) {
        EnterGame game = GameHost.start();
        EnterGame.MsgFromNative(100, 0, params);
        GameHost.run(50);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(EnterKeyboard.class.getName(), intent.getComponent().getClassName());
        keypad = Robolectric.buildActivity(EnterKeyboard.class, intent).setup();
        return keypad.get();
    }

    @Test
    public void typedTextReachesTheEngine() {
        EnterKeyboard keypad = openKeypad("Your city:Seoul:10:s");
        assertEquals("Your city", keypad.titleView.getText().toString());
        assertEquals("Seoul", keypad.editText.getText().toString());
        keypad.editText.setText("Busan");
        keypad.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("AppKeypadResult(\"Busan\")", GameHost.await("AppKeypadResult"));
    }

    @Test
    public void multiLineTextIsSentByTheButtonWithoutPausingTheGame() {
        EnterKeyboard screen = openKeypad("Message:Hello:40:m");
        screen.editText.setText("Hello\nneighbour");
        GameHost.clearCalls();
        screen.confirmButton.performClick();
        assertEquals("AppKeypadResult(\"Hello\nneighbour\")", GameHost.await("AppKeypadResult"));
        keypad.pause();
        assertFalse(GameHost.calls().contains("AppPause()"));
    }

    @Test
    public void backSendsAnEmptyText() {
        EnterKeyboard keypad = openKeypad("Your city:Seoul:10:s");
        keypad.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("AppKeypadResult(\"\")", GameHost.await("AppKeypadResult"));
    }
}
