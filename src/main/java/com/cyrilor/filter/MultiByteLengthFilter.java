/*
 * Blocks or trims text edits containing characters that take more than one UTF-8 byte, acting as
 * one stage of the EditText filter chain that TextFilters installs.
 */
package com.cyrilor.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

final class MultiByteLengthFilter implements InputFilter {

  private final EditText editText;

  MultiByteLengthFilter(EditText editText) {
    this.editText = editText;
  }

  @Override
  public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart,
                             int dend) {
    String str = charSequence.toString();
    if (TextFilters.hasMultiByteChars(str)) {
      // When the insertion point is non-negative, the whole insertion is dropped and the cursor is
      // moved back to that point.
      if (dstart >= 0) {
        editText.setSelection(dstart);
        charSequence = "";
      } else {
        // Otherwise the combined length is capped at 100: with 95 chars already present and 10
        // inserted, only the five chars from start to start+5 are kept.
        int currentLength = charSequence.length() + dest.length();
        if (currentLength > 100) {
          charSequence = charSequence.subSequence(start, start + 100 - dest.length());
        }
      }
    }
    return charSequence;
  }

}
