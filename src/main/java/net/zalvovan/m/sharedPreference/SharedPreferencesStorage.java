/*
 * Persists a user key and a first-play flag in one SharedPreferences file per game code, locale
 * and non-"real" zone. When no preferences object is open, reads fall back to an empty key and
 * true, and writes are skipped.
 */
package net.zalvovan.m.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.Session;
import net.zalvovan.m.sign.Sign;

public class SharedPreferencesStorage  
{
	
	private static final String	USER_KEY	   = "userKey";
	private static final String	IS_FIRST_PLAY = "isFirstPlay";
	
	private SharedPreferences	preference		  = null;
	
	public SharedPreferencesStorage( Context context, String gameCode ) 
	{
		// A null or empty code uses Sign.NETMARBLES; e.g. code "g1" with locale "en" and zone
		// "real" gives file "g1.en", and with zone "qa" gives "g1.en.qa".
		String prefName = gameCode == null || 
						  gameCode.length() == 0 ? Sign.NETMARBLES : gameCode;
		// locale
		prefName += ( "." + Session.getLocale() );

		// zone
		if (Session.getZone().equals("real") == false) 
			prefName += ( "." + Session.getZone() );

		preference = context.getSharedPreferences( prefName, 0);
	}
	
	public String getUserKey()
	{
		return (preference == null) ? "" : preference.getString(USER_KEY, "");
	}
	
	public boolean isFirstPlay() 
	{
		return (preference != null) ? preference.getBoolean(IS_FIRST_PLAY, true) : true;
	}
	
	public void saveIsFirstPlay( boolean isFirst ) 
	{
		if (preference != null) 
		{
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(IS_FIRST_PLAY, isFirst);
			// commit() writes synchronously, so the flag is stored before this method returns.
			editor.commit();
		}
	}
	
	public void saveUserKey( String key ) 
	{
		if (preference != null) 
		{
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(USER_KEY, key);
			editor.commit();
		}
	}

}
