package net.zalvovan.m.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the text the user copied, for pasting into a web page.
 */
public class Clipboard {

	private Clipboard() {
	}

	/**
	 * The first clip item as text, or null when the clipboard holds nothing.
	 */
	public static String getClipData(Activity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		CharSequence text = clip.getItemAt(0).coerceToText(activity);
		return text == null ? null : text.toString();
	}
}
