package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LEOMediaPlayerTest {

    @Test
    public void engineSoundRequestsUseTheAssetsAndTheVibrator() {
        EnterGame game = GameHost.start();
        assertEquals(1, LEOMediaPlayer.MediaMsgFromNative(0, 0, "effect.wav"));
        assertEquals(0, LEOMediaPlayer.MediaMsgFromNative(0, 0, "missing.wav"));
        assertEquals(1, LEOMediaPlayer.MediaMsgFromNative(12, 300, null));
        assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
