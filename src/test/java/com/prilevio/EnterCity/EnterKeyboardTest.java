package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterKeyboardTest {

    private EnterKeyboard openKeypad(String params) {
        GameHost.clearCalls();
        EnterGame game = GameHost.start();
        EnterGame.MsgFromNative(100, 0, params);
        GameHost.run(50);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(EnterKeyboard.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EnterKeyboard.class, intent).setup().get();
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
    public void backSendsAnEmptyText() {
        EnterKeyboard keypad = openKeypad("Your city:Seoul:10:s");
        keypad.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("AppKeypadResult(\"\")", GameHost.await("AppKeypadResult"));
    }
}
