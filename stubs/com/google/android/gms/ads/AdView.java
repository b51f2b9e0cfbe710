// Stand-in for the AdMob SDK (not on Maven Central): a grey placeholder banner whose loads succeed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {
    private static int nextLoadError = -1;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF333333);
        setMinimumHeight(AdSize.SMART_BANNER.getHeightInPixels(context));
    }

    /** Test hook: the next loadAd of any AdView fails with this code (-1 clears it). */
    public static void setNextLoadError(int code) {
        nextLoadError = code;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize size) {
        setMinimumHeight(size.getHeightInPixels(getContext()));
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdMob", "loadAd " + adUnitId);
        int error = nextLoadError;
        nextLoadError = -1;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (error >= 0) {
                listener.onAdFailedToLoad(error);
            } else {
                listener.onAdLoaded();
            }
        });
    }
}
