// Stand-in for the AdMob SDK (not on Maven Central): a rewarded video that loads and rewards.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static int nextLoadError = -1;
    private static boolean closeNextShowEarly;
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;

    /** Test hook: the next loadAd fails with this code (-1 clears it). */
    public static void setNextLoadError(int code) {
        nextLoadError = code;
    }

    /** Test hook: the next show closes without onRewarded. */
    public static void closeNextShowEarly() {
        closeNextShowEarly = true;
    }

    /** Test hook: clears both hooks (MobileAds.reset() also drops the shared instance). */
    public static void reset() {
        nextLoadError = -1;
        closeNextShowEarly = false;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    public void loadAd(String unitId, AdRequest request) {
        Log.d("AdMob", "loadAd " + unitId);
        adUnitId = unitId;
        int error = nextLoadError;
        nextLoadError = -1;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = error < 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w("AdMob", "show ignored: not loaded");
            return;
        }
        loaded = false;
        boolean early = closeNextShowEarly;
        closeNextShowEarly = false;
        Log.d("AdMob", "show " + adUnitId + (early ? " (closed early)" : ""));
        // The whole ad runs in one main-looper post with no playback in between, unlike the SDK:
        // opened, started, rewarded unless closed early, then closed.
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            if (!early) {
                l.onRewarded(new RewardItem() { });
            }
            l.onRewardedVideoAdClosed();
        });
    }

    /**
     * resume, pause and destroy only log here, unlike the SDK's versions.
     */
    public void resume(Context context) {
        Log.d("AdMob", "resume");
    }

    public void pause(Context context) {
        Log.d("AdMob", "pause");
    }

    public void destroy(Context context) {
        Log.d("AdMob", "destroy");
    }
}
