/*
 * Supplies the expansion-file downloader library with the licensing public key, the salt and the
 * alarm receiver class it uses to restart interrupted downloads. The key is read by reflection
 * from a static field of another class in the app's package.
 */
package com.prilevio.EnterCity;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Service that handles downloading of the expansion files.
 */
public class SampleDownloaderService extends DownloaderService {
	
    // Salt for the license obfuscator (placeholder)
    public static final byte[] salt = new byte[] {
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    // 공개키는 EnterGameIAP.mAppID 에서 가져온다
    @Override
    public final String getPublicKey() {
    	
		try 
		{
			// The class name is built from getPackageName(), so EnterGameIAP must sit in the
			// package that matches the application id. mAppID must be static, because
			// field.get(null) passes no instance.
			Class<?> reflect = Class.forName(getPackageName() + ".EnterGameIAP"); 
			
			java.lang.reflect.Field field = reflect.getDeclaredField("mAppID");
			
			return (String)field.get(null);
			
		} catch (ClassNotFoundException e) {
			Log.e(Log.TAG, "SampleDownloaderService::getPublicKey -> " + e.getLocalizedMessage(), e);
		} catch (IllegalArgumentException e) {
			Log.e(Log.TAG, "SampleDownloaderService::getPublicKey -> " + e.getLocalizedMessage(), e);
		} catch (IllegalAccessException e) {
			Log.e(Log.TAG, "SampleDownloaderService::getPublicKey -> " + e.getLocalizedMessage(), e);
		} catch (NoSuchFieldException e) {
			Log.e(Log.TAG, "SampleDownloaderService::getPublicKey -> " + e.getLocalizedMessage(), e);
		}
        
        // Reached after any caught reflection failure, once it has been logged.
        return "";
    }

    @Override
    public final byte[] getSalt() {
        return salt;
    }

    @Override
    public final String getAlarmReceiverName() {
        return SampleAlarmReceiver.class.getName();
    }
}
