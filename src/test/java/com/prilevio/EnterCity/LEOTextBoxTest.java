package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LEOTextBoxTest {

    /**
     * As the game does: EnterGame makes the text box, the engine loads its font and asks for text.
     * The engine itself stays out: its library is loaded by the other game tests' class loader.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textIsDrawnWithTheFontTheEngineLoads() {
        new LEOTextBox(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1, LEOTextBox.LoadFont(0, "DejaVuSansMono-Oblique.ttf"));
        int[] text = LEOTextBox.GetTextBuffer("Seoul", 0, 20, 0xFFFFFFFF, 0, 0, 0);
        int width = text[text.length - 2];
        int height = text[text.length - 1];
        assertEquals(width * height + 2, text.length);
        assertTrue("the text's pixels in its colour", count(text, 0xFFFFFFFF) > 20);
        assertEquals("the buffer is cleared between texts", 0, count(LEOTextBox.GetTextBuffer(" ", 0, 20, 0xFFFFFFFF, 0, 0, 0), 0xFFFFFFFF));

        int[] bordered = LEOTextBox.GetTextBuffer("Seoul", 0, 20, 0xFFFFFFFF, 0, 2, 0xFFFF0000);
        assertTrue("the border in its colour", count(bordered, 0xFFFF0000) > 20);
        assertTrue("the text over it", count(bordered, 0xFFFFFFFF) > 20);
        assertNull(LEOTextBox.GetTextBuffer("Seoul", 7, 20, 0xFFFFFFFF, 0, 0, 0));
    }

    private static int count(int[] buffer, int color) {
        int n = 0;
        for (int i = 0; i < buffer.length - 2; i++) {
            n += buffer[i] == color ? 1 : 0;
        }
        return n;
    }
}
