/*
 * Edit field that intercepts hardware keys before the input method sees them. Volume keys change
 * the music stream volume with the system volume panel shown, and every key-down event is withheld
 * from the IME. Key-up and other actions go on to the normal key dispatch.
 */
package com.prilevio.EnterCity;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

class ExEditText extends EditText {

    public ExEditText(Context context) {
        super(context);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onKeyPreIme(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // every pressed down key is consumed here
        boolean handled = true;

        /* we should only handle the pressed down key */
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Uses the AudioManager stored statically by the LEOMediaPlayer constructor, which
                // must have run before the first volume key arrives.
                LEOMediaPlayer.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                LEOMediaPlayer.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            // Other keys do nothing here but are still reported as handled.
            default:
                break;
            }

        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;

    }
}
