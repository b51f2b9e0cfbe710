/*
 * Preloads every note file, then two effect files, through a given Cocos2dxSound, and finally
 * calls the optional listener. Being a Runnable, it can be handed to a thread. If the sound object
 * is null, nothing loads but the listener is still called. An exception stops the remaining loads
 * and skips the listener.
 */
package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxSound;

public class SoundPreLoadRunnable implements Runnable {
	/**
	 * May be null; each load step checks it before use.
	 */
	private Cocos2dxSound mSound;
	private OnPreloadComplementedListener mListener = null;
	
	private static String[] Notes = { "A-2", "B-2", "#A-2", "#F-1", "G-1",
			"#G-1", "A-1", "#A-1", "B-1", "#C-1", "#D-1", "C-1", "D-1", "E-1",
			"F-1", "C-0", "D-0", "E-0", "F-0", "G-0", "A-0", "B-0", "#C-0", "#D-0",
			"F-0", "#F-0", "#G-0", "#A-0", "c", "d", "e", "f", "g", "a", "b", "#c",
			"#d", "#g", "#a", "c1", "d1", "e1", "f1", "g1", "a1", "b1", "#c1", "#d1",
			"#f1", "#g1", "#a1", "c2", "d2", "e2", "f2", "g2", "a2", "b2", "#c2", "#d2",
			"#f2", "#g2", "#a2", "c3", "d3", "e3", "f3", "g3", "a3", "b3", "#c3", "#d3",
			"#f3", "#g3", "#a3", "c4", "d4", "e4", "f4", "g4", "a4", "b4", "#c4", "#d4",
			"#f4", "#g4", "#a4", "c5"}	;
			
			/**
			 * Loaded after all the note files, as paths given relative to the assets.
			 */
			private static String[] Effects = new String[]{
				"audio/error_piano.mp3",
				"audio/bouns_time.mp3",
			};
	
	SoundPreLoadRunnable(Cocos2dxSound sp) {
		mSound = sp;
	}
	
	public void run() {
		try {
			for (int i = 0; i < Notes.length; ++i) {
				if (mSound != null) {
					String path = "music/" + Notes[i] + ".mp3";
					mSound.preloadEffect(path);
				}
			}
			
			for (int i = 0; i < Effects.length; ++i) {
				if (mSound != null) {
					mSound.preloadEffect(Effects[i]);
				}
			}

			if (mListener != null) {
				mListener.onComplemented();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be set before run reaches its end to be called.
	 */
	public void setOnPreloadComplementedListener(OnPreloadComplementedListener listener) {
		mListener = listener;	
	}
	
	public static interface OnPreloadComplementedListener {
		public void onComplemented();
	}
}
