/*
 * Plays short sound effects through one shared SoundPool and background music through one shared
 * MediaPlayer, both read from the assets "sound/" folder. All state is static and is set up by the
 * constructor, which must run first because context, audioManager and effectSounds are only
 * assigned there. Native code drives it through MediaMsgFromNative, whose message codes map to the
 * public methods. Playback events go back to native code through MediaPlayerNativeListener from
 * the listener classes. Most methods report success as 1 and failure as 0.
 */
package com.prilevio.EnterCity;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.IOException;
import java.util.HashMap;

/**
 * 媒体播放器，分别提供音效播放器及背景音乐播放器。音效提供短暂音响，且只能从asset中读取音乐文件。 背景音乐可以实现loop播放。
 */
public class LEOMediaPlayer {

	static Context             context;
	static Activity            activity;
	static AudioManager        audioManager;
	
	static SoundPool                    soundPool          = null;
	static MediaPlayer                  bgmPlayer           = null;
	/**
	 * Maps an asset file name to the sound id SoundPool returned when loading it; PlayEffectSound
	 * and DeleteEffectSound look sounds up by that name.
	 */
	static HashMap<String, Integer> effectSounds;
	
	public LEOMediaPlayer( Activity mMyActivity )
	{
	     activity =            mMyActivity;
	     context =             mMyActivity.getBaseContext();   

	     audioManager =        (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

	     // At most 10 effect streams play at once, on the music stream.
	     soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	     soundPool.setOnLoadCompleteListener(new SoundPoolLoadCompleteListener());
	     effectSounds =        new HashMap<String, Integer>();
	     
	     bgmPlayer = new MediaPlayer();
	     bgmPlayer.setOnCompletionListener(new MediaPlayerCompleteListener());
	     bgmPlayer.setOnErrorListener(new MediaPlayerErrorListener());
	     bgmPlayer.setOnInfoListener(new MediaPlayerInfoListener());
	     bgmPlayer.setOnPreparedListener(new MediaPlayerPreparedListener());
	}
	
	/**
	 * Sends native event code 4 when a SoundPool load finishes, whatever its status.
	 */
	static class SoundPoolLoadCompleteListener implements SoundPool.OnLoadCompleteListener{

		@Override
		public void onLoadComplete(SoundPool soundpool, int sampleId, int status) {
			MediaPlayerNativeListener(4, "");
		}
		
	}
	
	/**
	 * Sends native event code 0 when the music player has finished preparing.
	 */
	static class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener{

		@Override
		public void onPrepared(MediaPlayer arg0) {
			MediaPlayerNativeListener(0, "");
		}
		
	}
	
	/**
	 * Sends native event code 1 when music playback completes.
	 */
	static class MediaPlayerCompleteListener implements MediaPlayer.OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mediaplayer) {
			MediaPlayerNativeListener(1, "");
		}
		
	}
	
	
	/**
	 * Sends native event code 2; returning false lets MediaPlayer go on to call the completion
	 * listener as well.
	 */
	static class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener{

		@Override
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
			MediaPlayerNativeListener(2, "");
			return false;
		}
		
	}
	
	/**
	 * Sends native event code 3 for any info event.
	 */
	static class MediaPlayerInfoListener implements MediaPlayer.OnInfoListener{

		@Override
		public boolean onInfo(MediaPlayer mediaplayer, int arg1, int arg2) {
			MediaPlayerNativeListener(3, "");
			return false;
		}
		
	}
	
	
	public static int AddEffectSound( String szFileName )
	{
		if( soundPool == null )
		{
			Log.e( "LEOMedia", "SoundPool is null.");
			return 0;
		}
		AssetManager am = context.getAssets();
		AssetFileDescriptor afd = null;
		try 
		{
			afd = am.openFd("sound/"+szFileName);
			// A second add under the same name overwrites the map entry with the new sound id.
			effectSounds.put( szFileName, soundPool.load(afd, 1) );
		} catch ( IOException e ) {
			e.printStackTrace();
			Log.e( "LEOMedia", "AddEffectSound error : "+e);
			return 0;
		} finally {
			if( afd != null )
			{
				try { afd.close(); } catch( IOException e ) {}
			}
		}
		return 1;
	}

	public static void DeleteEffectSound( String szFileName )
	{
		if( soundPool == null )
		{
			Log.e( "LEOMedia", "SoundPool is null."  );
			return;
		}
		soundPool.unload(effectSounds.get(szFileName));
		effectSounds.remove( szFileName );
	}
	
	public static void FreeLEOSoundPlayer()
	{
	       // Fields are nulled after release. PlayBGMSound later recreates the music player, but
	       // the SoundPool is not recreated, so AddEffectSound then returns 0.
	       if (soundPool != null)
	       {
	               soundPool.release();
	               soundPool =  null;
	       }

	 if (bgmPlayer != null)
	 {
	        bgmPlayer.release();
	        bgmPlayer = null;
	 }
	}

	/**
	 * Dispatches a message from native code: msgType selects the operation, iData carries the loop
	 * count, stream id or vibration time, and szStr carries the asset name. An unknown msgType
	 * returns 0.
	 */
	static int MediaMsgFromNative(int msgType, int iData, String szStr)
	{
		int iRet = 0;	
		
		switch( msgType )
		{
			case 0:	//AddEffectSound
				iRet = AddEffectSound(szStr);
				break;
				
			case 1:	//DeleteEffectSound
				DeleteEffectSound(szStr);
				break;
				
			case 2:	//PlayEffectSound
				iRet = PlayEffectSound(szStr, iData);
				break;
				
			case 3:	//StopEffectSound
				iRet = StopEffectSound(iData);
				break;
				
			case 4:	//PauseEffectSound
				iRet = PauseEffectSound(iData);
				break;
				
			case 5:	//ResumeEffectSound
				iRet = ResumeEffectSound(iData);
				break;
				
			case 6:	//PlayBGMSound
		        iRet = PlayBGMSound(szStr, iData);		        
				break;
				
			case 7:	//StopBGMSound
		        iRet = StopBGMSound();		        
				break;
			case 8:	//PauseBGMSound
				iRet = PauseBGMSound();		        
				break;
			case 9:	//ResumeBGMSound
				iRet = ResumeBGMSound();		        
				break;
			case 10: //isPlayingBGM
				iRet = isPlayingBGM();
				break;
			case 11: //checkAudioStatus
				iRet = checkAudioStatus();
				break;
			case 12: //vibrator
				iRet = Vibrator(iData);
				break;
		}
		
		return iRet;
	}
	
	public static int PauseBGMSound()
	{
		// Pausing applies only while music is playing, so a second pause returns 0.
		if( bgmPlayer == null || !bgmPlayer.isPlaying() )
		{
			return 0;
		}
		try
		{
			bgmPlayer.pause();
			return 1;
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "StopBGMSound error : "+e);
		}
		return 0;
	}
	
	public static int ResumeBGMSound()
	{
		// Resume acts only while the player is not playing.
		if( bgmPlayer == null || bgmPlayer.isPlaying() )
		{
			return 0;
		}
		try
		{
			bgmPlayer.start();
			return 1;
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "StopBGMSound error : "+e);
		}
		return 0;
	}
	
	public static int StopBGMSound()
	{
		try
		{
			if( bgmPlayer == null )
			{
				return 0;
			}
			bgmPlayer.setLooping(false);
			bgmPlayer.stop();
			return 1;
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "StopBGMSound error : "+e);
		}
		return 0;
	}
	
	public static int PlayBGMSound( String szFileName, int iLoop )
	{
		AssetFileDescriptor afd = null;
		try
		{
			// Recreates the player with the same four listeners as the constructor when
			// FreeLEOSoundPlayer has released it.
			if( bgmPlayer == null )
			{
				bgmPlayer = new MediaPlayer();
				bgmPlayer.setOnCompletionListener(new MediaPlayerCompleteListener());
				bgmPlayer.setOnErrorListener(new MediaPlayerErrorListener());
				bgmPlayer.setOnInfoListener(new MediaPlayerInfoListener());
				bgmPlayer.setOnPreparedListener(new MediaPlayerPreparedListener());
			}
			else
			{
				if( bgmPlayer.isPlaying() )
				{
					StopBGMSound();
				}
			}

			// reset returns the player to its idle state, which setDataSource needs before it can
			// take a new file.
			bgmPlayer.reset();
			
			AssetManager am = context.getAssets();
			afd = am.openFd("sound/"+szFileName);
			// A zero-length asset returns 0; the finally block still closes the descriptor.
			if( afd.getLength() <= 0 )
			{
				return 0;
			}
			bgmPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
			// Any negative iLoop loops forever; zero or a positive value plays once.
			if( iLoop < 0 )
			{
				bgmPlayer.setLooping(true);
			}
			else
			{
				bgmPlayer.setLooping(false);
			}
			// prepare is synchronous, so start can follow at once; the prepared listener still
			// reports code 0.
			bgmPlayer.prepare();
			bgmPlayer.start();
			
			return 1;
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "PlayBGMSound error : "+e);
		}
		finally
		{
			if( afd != null )
			{
				try { afd.close(); } catch( IOException e ) {}
			}
		}
		
		return 0;
	}

	public static int isPlayingBGM()
	{
		if( bgmPlayer != null && bgmPlayer.isPlaying() )
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	public static int PlayEffectSound( String szFileName, int iLoop )
	{
		try
		{
			// Effects follow the current music volume as a fraction of its maximum: volume 6 of 15
			// plays both channels at 0.4.
			float fVolume = ((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))/(float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Integer iID = (Integer) effectSounds.get(szFileName);
			if( iID != null )
			{
				// Returns the stream id from SoundPool, which callers pass to stop, pause and
				// resume. iLoop follows SoundPool, where 0 plays once and -1 loops forever. An
				// unknown name returns 0.
				return soundPool.play( iID.intValue(), fVolume, fVolume, 0, iLoop, 1.0f );
			}
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "PlayEffectSound error : "+e);
		}
		return 0;
	}
	
	public static int StopEffectSound( int streamID )
	{
		try
		{
			soundPool.stop(streamID);
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "StopEffectSound error : "+e);
			return 0;
		}
		return 1;
	}

	public static int PauseEffectSound( int streamID )
	{
		try
		{
			soundPool.pause(streamID);
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "PauseEffectSound error : "+e);
			return 0;
		}
		return 1;
	}
	
	public static int ResumeEffectSound( int streamID )
	{
		try
		{
			soundPool.resume(streamID);
		}catch( Exception e )
		{
			Log.e( "LEOMedia", "ResumeEffectSound error : "+e);
			return 0;
		}
		return 1;
	}
	
	public static int Vibrator( int iTimeMS )
	{
		int iRet = 0;
		try
		{
			Vibrator vibrator;
			vibrator = (Vibrator )context.getSystemService(
				Context.VIBRATOR_SERVICE);
			// A time of 0 cancels any running vibration instead of starting one; a
			// SecurityException from the vibrator service leaves the result at 0.
			if( iTimeMS == 0 )
			{
				vibrator.cancel();
			}
			else
			{
				vibrator.vibrate(iTimeMS); 
			}
			iRet = 1;
		}catch( SecurityException e)
		{			
		}
		
		return iRet;
	}
	
	public static void PauseGame()
	{
		// autoPause pauses every active effect stream, and the music is paused too; ResumeGame
		// undoes both.
		soundPool.autoPause();
		PauseBGMSound();
	}
	
	public static void ResumeGame()
	{
		soundPool.autoResume();
		ResumeBGMSound();
	}
	
	public static int checkAudioStatus()
	{
		// Maps the ringer mode to 3 for normal, 2 for vibrate, 1 for silent and 0 for anything
		// else.
		switch( audioManager.getRingerMode() )
		{
		case AudioManager.RINGER_MODE_NORMAL:
			return 3;
		case AudioManager.RINGER_MODE_SILENT:
			return 1;
		case AudioManager.RINGER_MODE_VIBRATE:
			return 2;
		}
		
		return 0;
	}
	
  	/**
  	 * Implemented in native code; the listener classes call it with event codes 0 to 4, each with
  	 * an empty message.
  	 */
  	static native void  MediaPlayerNativeListener(int msgType, String msg);
}
