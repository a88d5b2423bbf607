package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = LEOTextBoxTest.RecordingCanvas.class)
public class LEOTextBoxTest {

    /**
     * Robolectric's default canvas, noting each text drawn with the paint as it is then: the default
     * graphics draw no pixels, and native graphics has no Linux Arm library in the pinned runtime.
     */
    @Implements(Canvas.class)
    public static class RecordingCanvas extends ShadowLegacyCanvas {
        static final List<String> DRAWN = new ArrayList<String>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            super.drawText(text, x, y, paint);
            DRAWN.add(text + " at x " + (int) x + ", " + paint.getStyle() + " " + Integer.toHexString(paint.getColor()) + " in "
                    + shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void textIsDrawnWithTheFontTheEngineLoaded() {
        GameHost.start();
        RecordingCanvas.DRAWN.clear();
        int[] text = LEOTextBox.GetTextBuffer("Seoul", 0, 20, 0xFFFFFFFF, 0, 0, 0);
        int width = text[text.length - 2];
        int height = text[text.length - 1];
        assertEquals(width * height + 2, text.length);
        assertEquals(Arrays.asList("Seoul at x 0, FILL ffffffff in fonts/DejaVuSansMono-Oblique.ttf"), RecordingCanvas.DRAWN);

        // a border: the outline in its colour first, then the text over it
        RecordingCanvas.DRAWN.clear();
        LEOTextBox.GetTextBuffer("Seoul", 0, 20, 0xFFFFFFFF, 0, 2, 0xFFFF0000);
        assertEquals(Arrays.asList("Seoul at x 2, STROKE ffff0000 in fonts/DejaVuSansMono-Oblique.ttf",
                "Seoul at x 2, FILL ffffffff in fonts/DejaVuSansMono-Oblique.ttf"), RecordingCanvas.DRAWN);

        RecordingCanvas.DRAWN.clear();
        assertNull(LEOTextBox.GetTextBuffer("Seoul", 7, 20, 0xFFFFFFFF, 0, 0, 0));
        assertTrue("nothing drawn in a font never loaded", RecordingCanvas.DRAWN.isEmpty());
    }

    @Test
    public void aTextTooWideIsCountedUpToTheLastCharacterThatFits() {
        GameHost.start();
        int[] fits = LEOTextBox.GetTextCountinWidth("Seo", 0, 0, 20, 0, 0, 0);
        int[] cut = LEOTextBox.GetTextCountinWidth("Seoul", fits[1], 0, 20, 0, 0, 0);
        assertEquals("the UTF-8 bytes of \"Seo\"", 3, cut[0]);
    }
}
