/*
 * Installs a 100-char length cap plus the multi-byte filter on an EditText, and provides the UTF-8
 * test that filter relies on.
 */
package com.cyrilor.filter;

import android.text.InputFilter;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public final class TextFilters {

  public static void installFilters(EditText editText) {
    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100), new MultiByteLengthFilter(editText)});
  }

  /**
   * A string counts as multi-byte when its UTF-8 byte count differs from its char count, so "ab"
   * gives 2 vs 2 and is false, while "é" gives 2 vs 1 and is true; an encoding failure yields
   * false.
   */
  static boolean hasMultiByteChars(String str) {
    boolean flag = false;
    try {
      if (str.getBytes("UTF-8").length != str.length()) {
        flag = true;
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return flag;
  }
}
