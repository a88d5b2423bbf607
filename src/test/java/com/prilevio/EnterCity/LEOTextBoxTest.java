package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LEOTextBoxTest {

    @Test
    public void textIsDrawnWithTheFontTheEngineLoaded() {
        GameHost.start();
        int[] text = LEOTextBox.GetTextBuffer("Seoul", 0, 20, 0xFFFFFFFF, 0, 0, 0);
        int width = text[text.length - 2];
        int height = text[text.length - 1];
        assertEquals(width * height + 2, text.length);
        assertNull(LEOTextBox.GetTextBuffer("Seoul", 7, 20, 0xFFFFFFFF, 0, 0, 0));
    }
}
