// Stand-in for the AdMob SDK (not on Maven Central): an interstitial whose loads succeed; show only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static int nextLoadError = -1;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test hook: the next loadAd of any InterstitialAd fails with this code (-1 clears it). */
    public static void setNextLoadError(int code) {
        nextLoadError = code;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdMob", "loadAd " + adUnitId);
        int error = nextLoadError;
        nextLoadError = -1;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = error < 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs; the SDK shows a full-screen ad and calls the listener.
     */
    public void show() {
        if (!loaded) {
            Log.w("AdMob", "show ignored: not loaded");
            return;
        }
        loaded = false;
        Log.d("AdMob", "show " + adUnitId);
    }
}
