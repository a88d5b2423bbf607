/*
 * Persists push-registration state in one SharedPreferences file whose name is built from session
 * or configuration values. Each load returns a fixed default when the key was never saved or the
 * preferences are null. Each save commits synchronously. The two constructors build different file
 * names, so data saved through one is not seen through the other.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import net.zalvovan.m.Session;
import net.zalvovan.m.gmc2.SettingConfig;

public class SharedPreferencesStorage { 
    // 멤버 변수
    private SharedPreferences pref = null;
 
    /**
     * The file name is the fixed prefix plus locale and zone joined by dots, for example
     * "<prefix><locale>.<zone>".
     */
    public SharedPreferencesStorage(Context context) {
        String key = "marblePush.";
    	key += Session.getLocale();
    	key += ".";
    	key += Session.getZone();
    	
    	pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
    
    /**
     * The file name is "<service>.<locale>", and the zone is appended unless it is "real". For
     * example, service "svc", locale "en" and zone "dev" give "svc.en.dev", while zone "real"
     * gives "svc.en".
     */
    public SharedPreferencesStorage(Context context, SettingConfig config) {
        String key = "";
    	key += config.service;
    	key += ".";
    	key += config.locale;
        
    	if (!config.zone.equals("real")) {
    		key += ".";
    		key += config.zone;
    	}

    	pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public boolean isFirstPushRegistration() {
    	boolean isFirstPushRegistration = true;
        if( null != pref ) {
        	// This defaults to true, so a fresh install is treated as a first registration until
        	// false is saved.
        	isFirstPushRegistration = pref.getBoolean("isFirstPushRegistration", true);
        }
 
        return isFirstPushRegistration;
    }
 
    public void saveIsFirstPushRegistration(boolean isFirstPushRegistration) {
        if( null != pref ) {
            Editor editor = pref.edit();
            editor.putBoolean("isFirstPushRegistration", isFirstPushRegistration);
            // commit writes synchronously on the calling thread. Its boolean result is ignored.
            editor.commit();
        }
    }
    
    public String loadRegistrationId() {
        String registrationId = null;
        if( null != pref ) registrationId = pref.getString("registrationId", null);
 
        return registrationId;
    }
 
    public void saveRegistrationId(final String registrationId) {
        if( null != pref ) {
            Editor editor = pref.edit();
            
            // Passing null removes the key, so a later loadRegistrationId returns null again
            // instead of a stale value.
            if (null == registrationId) editor.remove("registrationId");
            else editor.putString("registrationId", registrationId);
            
            editor.commit();
        }
    }
 
    public int loadPushAllowFlag() {
        // The default is 2 when never saved, which differs from the 0 and 1 values that Network
        // sends as pushAllowFlag. Callers can therefore tell that no value has been stored yet.
        int pushAllowFlag = 2;
        if( null != pref ) pushAllowFlag = pref.getInt("pushAllowFlag", 2);
 
        return pushAllowFlag;
    }
 
    public void savePushAllowFlag(int pushAllowFlag) {
        if( null != pref ) {
            Editor editor = pref.edit();
            editor.putInt("pushAllowFlag", pushAllowFlag);
            editor.commit();
        }
    }
 
    public String loadLocale() {
        String locale = null;
        if( null != pref ) locale = pref.getString("locale", null);
 
        return locale;
    }
 
    public void saveLocale(String locale) {
        if( null != pref ) {
            Editor editor = pref.edit();
            editor.putString("locale", locale);
            editor.commit();
        }
    }
 
    public String loadUserKey() {
        String userKey = null;
        if( null != pref ) userKey = pref.getString("userKey", null);
 
        return userKey;
    }
    
    public void saveUserKey(String userKey) {
        if( null != pref ) {
            Editor editor = pref.edit();
            
            // As with registrationId, a null userKey deletes the entry rather than storing a
            // value.
            if (null == userKey) editor.remove("userKey");
            else editor.putString("userKey", userKey);
            
            editor.commit();
        }
    }
    
    public String loadAppversion() {
    	String appVersion = null;
    	if ( null != pref ) appVersion = pref.getString("appVersion", null);
    	
    	return appVersion;
    }
    
    public void saveAppversion(String appversion) {
        if( null != pref ) {
            Editor editor = pref.edit();
            editor.putString("appVersion", appversion);
            editor.commit();
        }
    }
    
    public String loadGeoLocation() {
    	String geoLocation = null;
    	if ( null != pref ) geoLocation = pref.getString("geoLocation", null);
    	
    	return geoLocation;
    }
    
    public void saveGeoLocation(String geoLocation) {
    	 if( null != pref ) {
             Editor editor = pref.edit();
             editor.putString("geoLocation", geoLocation);
             editor.commit();
         }
    }
    
    public String loadPushVersion() {
    	String pushVersion = null;
    	if ( null != pref ) pushVersion = pref.getString("pushVersion", null);
    	
    	return pushVersion;
    }
    
    public void savePushVersion(String pushVersion) {
    	 if( null != pref ) {
             Editor editor = pref.edit();
             
             // Only registrationId, userKey and pushVersion remove their key on null. The other
             // setters pass the value to putString as given.
             if (null == pushVersion) editor.remove("pushVersion");
             else editor.putString("pushVersion", pushVersion);
             
             editor.commit();
         }
    }
}
