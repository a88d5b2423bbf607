/*
 * Tracks a PIN entry field and sets the owning dialog's purchaseReady flag. Each edit is copied
 * into input, and when that text reaches four characters it is compared with the stored PIN. The
 * flag becomes true on an exact match and false otherwise.
 */
package com.cynetix.lguiab.manager.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class PinMatchWatcherAlt implements TextWatcher {
    String input;
    final PayAuthDialog owner;
    private final String expected;

    PinMatchWatcherAlt(PayAuthDialog dialog, String pin) { 
    	this.owner = dialog;
        this.expected = pin; 
    }

    public final void afterTextChanged(Editable s) {
        // Relies on onTextChanged having already stored the current text. Shorter or longer input
        // keeps the previous purchaseReady value, so a match stays recorded until a different
        // four-character value arrives.
        if (input.length() == 4) {
            if (expected.equals(input))
            	owner.purchaseReady = true;
            else {
            	input = "";
            	owner.purchaseReady = false;
            }
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int before, int after) {}

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.input = s.toString();
    }
}
