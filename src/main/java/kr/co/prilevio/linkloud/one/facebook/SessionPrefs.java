/*
 * Removes every entry from the private "facebook-session" preferences file, writing synchronously
 * with commit and ignoring its boolean result.
 */
package kr.co.prilevio.linkloud.one.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.log4j.k;

public final class SessionPrefs {

	private static final k log = k.a(SessionEvents.class);

	public static void clearSavedSession(Context context) {
		final SharedPreferences.Editor editor = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
		log.a((Object) "clear saved session");
		editor.clear().commit();
	}
}
