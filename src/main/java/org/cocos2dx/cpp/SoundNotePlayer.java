/*
 * Plays piano note sounds through one static SoundPool that all methods share. init must run
 * first: it creates the pool and stores the activity used to open assets. startPreload loads every
 * Notes entry as music/<note>.mp3 on a background thread and caches the sound IDs by path. It then
 * notifies the Java listener and the native onPreloadCompleted. playSound is ignored while
 * preloading; otherwise a new thread plays a cached ID, or loads an uncached path without playing
 * it.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SoundNotePlayer {
	private static final String MUSIC_FOLDER = "music";
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
	private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;
	private static final float SOUND_RATE = 1.0f;
	private static final int INVALID_SOUND_ID = -1;
	private static final int SOUND_PRIORITY = 1;
	private static final int SOUND_QUALITY = 5;
	/**
	 * Null until init runs; the preload loop skips loading while it is null.
	 */
	private static SoundPool mSoundPool = null;
	private static Activity mActivity = null;
	private static OnPreloadComplementedListener mPreloadListener = null;
	/**
	 * Maps an asset-relative or absolute path to a SoundPool ID, and only valid IDs are stored.
	 * Play threads read it without holding the class lock, hence the synchronized wrapper.
	 */
	private static Map<String, Integer> mPathSoundIDMap = Collections.synchronizedMap(new HashMap<String, Integer>());
	
	/**
	 * Starts above 1.0, but doPlayEffect clamps each channel's volume to 0..1, so at gain 1 and
	 * pan 0 both channels play at 1.0.
	 */
	private static float mLeftVolume = 2.0f;
	private static float mRightVolume = 2.0f;
	
	/**
	 * Volatile so that play threads see the value the preload thread clears.
	 */
	private static volatile boolean mIsPreloading = false;
	
	/**
	 * Each entry only becomes a file name, music/<entry>.mp3, and the order only sets the load
	 * order.
	 */
	private static String[] Notes = { "A-2", "B-2", "#A-2", "#F-1", "G-1",
		"#G-1", "A-1", "#A-1", "B-1", "#C-1", "#D-1", "C-1", "D-1", "E-1",
		"F-1", "C-0", "D-0", "E-0", "F-0", "G-0", "A-0", "B-0", "#C-0", "#D-0",
		"F-0", "#F-0", "#G-0", "#A-0", "c", "d", "e", "f", "g", "a", "b", "#c",
		"#d", "#g", "#a", "c1", "d1", "e1", "f1", "g1", "a1", "b1", "#c1", "#d1",
		"#f1", "#g1", "#a1", "c2", "d2", "e2", "f2", "g2", "a2", "b2", "#c2", "#d2",
		"#f2", "#g2", "#a2", "c3", "d3", "e3", "f3", "g3", "a3", "b3", "#c3", "#d3",
		"#f3", "#g3", "#a3", "c4", "d4", "e4", "f4", "g4", "a4", "b4", "#c4", "#d4",
		"#f4", "#g4", "#a4", "c5"}	;
	
	public static void init(Activity activity) {
		mActivity = activity;
		// Devices whose model string contains GT-I9100 get a pool of 3 streams; all others get 5.
		if (Cocos2dxHelper.getDeviceModel().indexOf("GT-I9100") != -1)
		{
			mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100, AudioManager.STREAM_MUSIC,
					SOUND_QUALITY);
		}
		else
		{
			mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC,
					SOUND_QUALITY);
		}
	}
	
	public static void startPreload() {
		PreloadSoundRunnable preloadRun = new PreloadSoundRunnable();
		Thread thread = new Thread(preloadRun);
		// Set before start(), so the preload thread's clearing of the flag always comes after it.
		mIsPreloading = true;
		thread.start();
	}

	/**
	 * Requests made during preloading are dropped, not queued, and each accepted call starts its
	 * own thread.
	 */
	public static void playSound(String path){
		if (!mIsPreloading) {
			Thread play = new Thread(new PlaySoundRunnable(path));
			play.start();
		}
	}

	
	/**
	 * Read on the preload thread after all loads finish, so it is only called if set before then.
	 */
	public static void setOnPreloadComplementedListener(OnPreloadComplementedListener listener) {
		mPreloadListener = listener;	
	}
	
	/**
	 * Synchronized on the class, so two threads asking for the same uncached path load it once.
	 * Failures are not cached and are retried on the next call, which returns -1.
	 */
	private static synchronized int preloadEffect(String pPath)
	{
	       // lazy-load sound effect
	       Integer soundId = mPathSoundIDMap.get(pPath);
	       if (soundId == null) {
	    	   soundId = createSoundIDFromAsset(pPath);
	           if (soundId != INVALID_SOUND_ID) {
	               mPathSoundIDMap.put(pPath, soundId);
	           }
	       }
	       return soundId;
	}
	   
	private static int createSoundIDFromAsset(String pPath) {
	       int soundId = INVALID_SOUND_ID;
	
	       try {
	           // A leading slash means a file-system path; anything else is opened from the app's
	           // assets through the activity.
	           if (pPath.startsWith("/")) {
	        	   soundId = mSoundPool.load(pPath, 0);
	           } else {
	               AssetFileDescriptor assetFileDescriptor = mActivity.getAssets().openFd(
	                      pPath);
	              soundId = mSoundPool.load(assetFileDescriptor, 0);
	              assetFileDescriptor.close();
	           }
	           // SoundPool.load returns 0 on failure, which is mapped to -1, as is any exception.
	           if (soundId == 0) { soundId = INVALID_SOUND_ID; }
	       } catch (Exception e) {
	           soundId = INVALID_SOUND_ID;
	           Log.e("SoundManagerService", "error: " + e.getMessage(), e);
	       }
	       return soundId;
	}
	   
	private static int doPlayEffect(int soundId, boolean pLoop,
	                                  float pitch, float pan, float gain) {
	       // Positive pan lowers the left channel and negative pan lowers the right. For example,
	       // pan 0.5 and gain 1 give left 2*1*0.5=1.0 and right 2*1*(1-0)=2.0, which is clamped to
	       // 1.0.
	       float leftVolume = mLeftVolume * gain * (1.0f - clamp(pan, 0.0f, 1.0f));
	       float rightVolume = mRightVolume * gain * (1.0f - clamp(-pan, 0.0f, 1.0f));
	       // Keeps the rate in SoundPool's 0.5..2.0 range, so a pitch of 3 plays at 2.0.
	       float soundRate = clamp(SOUND_RATE * pitch, 0.5f, 2.0f);
	       // A loop value of -1 repeats forever and 0 plays once; the result is the stream ID, or
	       // 0 if play fails.
	       return mSoundPool.play(soundId, clamp(leftVolume, 0.0f, 1.0f), clamp(rightVolume, 0.0f, 1.0f),
	            SOUND_PRIORITY, pLoop ? -1 : 0, soundRate);
	}
	   
	private static float clamp(float value, float min, float max) {
	       return Math.max(min, Math.min(value, max));
	}
	
	public static interface OnPreloadComplementedListener {
		public void onComplemented();
	}
	
	/**
	 * Notifies the native side once preloading ends; it is called on the preload thread.
	 */
	public static native void onPreloadCompleted();
	   
	static class PreloadSoundRunnable implements Runnable {
		public void run() {
			try {
				// If the pool is still null, nothing loads, but both notifications still fire.
				for (int i = 0; i < Notes.length; ++i) {
					if (mSoundPool != null) {
						String path = MUSIC_FOLDER + "/" + Notes[i] + ".mp3";
						preloadEffect(path);
					}
				}
				if (mPreloadListener != null) {
					mPreloadListener.onComplemented();
				}
				onPreloadCompleted();
				// Cleared only after both notifications. If the listener throws,
				// onPreloadCompleted is skipped and the catch clears the flag instead.
				mIsPreloading = false;
			} catch (Exception e) {
				e.printStackTrace();
				mIsPreloading = false;
			}
		}
	}
	
	static class PlaySoundRunnable implements Runnable {
		String mPath = null;
		
		public PlaySoundRunnable(String path) {
			mPath = path;
		}
		
		public void run() {
			try {
				// A cached ID plays once, centered, at rate 1 and gain 1. An uncached path is only
				// loaded and cached here, so it first sounds on the next playSound call.
				Integer soundId = mPathSoundIDMap.get(mPath);
				
				if ( soundId != null) {
					doPlayEffect(soundId, false, 
							SOUND_RATE, 0.0f, 1.0f);
				} else {
					preloadEffect(mPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
