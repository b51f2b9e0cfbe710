// Stand-in for the Vungle SDK: a 15 s ad per init.
package com.vungle.publisher;

import android.content.Context;
import android.os.*;
import android.util.Log;

public class VunglePub {
    private static VunglePub instance;
    private static boolean nextViewed = true, nextClicked;
    private EventListener[] listeners = {};
    private boolean playable;

    public static VunglePub getInstance() { return instance != null ? instance : (instance = new VunglePub()); }

    // Test hooks.
    public static void reset() { instance = null; }

    public static void setNextAdEnd(boolean viewed, boolean clicked) {
        nextViewed = viewed;
        nextClicked = clicked;
    }

    /**
     * An ad counts as playable at once, with no download, unlike the real SDK.
     */
    public void init(Context context, String appId) {
        Log.i("Vungle", "init " + appId);
        playable = true;
        post(() -> {
            for (EventListener l : listeners) l.onAdPlayableChanged(true);
        });
    }

    public void setEventListeners(EventListener... listeners) { this.listeners = listeners; }
    public boolean isAdPlayable() { return playable; }

    public void playAd() {
        boolean viewed = nextViewed, clicked = nextClicked;
        setNextAdEnd(true, false);
        Log.i("Vungle", "playAd " + playable);
        if (!playable) return;
        playable = false;
        post(() -> {
            for (EventListener l : listeners) {
                l.onAdStart();
                l.onVideoView(viewed, viewed ? 15000 : 5000, 15000);
                l.onAdEnd(viewed, clicked);
            }
        });
    }

    public void onResume() { Log.i("Vungle", "onResume"); }
    public void onPause() { Log.i("Vungle", "onPause"); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
