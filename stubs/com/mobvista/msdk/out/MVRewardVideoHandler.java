// Stand-in for the Mobvista SDK: a rewarded video per load.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.*;
import android.util.Log;

public class MVRewardVideoHandler {
    public enum ShowEnd { COMPLETED, CLOSED_EARLY, CLICKED, SHOW_FAILED }

    private static boolean failNextLoad;
    private static ShowEnd nextShowEnd = ShowEnd.COMPLETED;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Activity activity, String unitId) { this.unitId = unitId; }

    // Test hooks.
    public static void failNextLoad() { failNextLoad = true; }
    public static void setNextShowEnd(ShowEnd end) { nextShowEnd = end; }

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }
    public boolean isReady() { return ready; }

    public void load() {
        boolean ok = !failNextLoad;
        failNextLoad = false;
        Log.i("Mobvista", "load " + unitId);
        post(() -> {
            ready = ok;
            if (ok) listener.onVideoLoadSuccess(); else listener.onVideoLoadFail();
        });
    }

    public void show(String rewardId, String userId) {
        ShowEnd end = ready ? nextShowEnd : ShowEnd.SHOW_FAILED;
        nextShowEnd = ShowEnd.COMPLETED;
        ready = false;
        Log.i("Mobvista", "show " + unitId);
        post(() -> {
            if (end == ShowEnd.SHOW_FAILED) {
                listener.onShowFail("show failed");
                return;
            }
            listener.onAdShow();
            if (end == ShowEnd.CLICKED) listener.onVideoAdClicked(unitId);
            // Reward name and amount are fixed here, while the real SDK reports the reward set up
            // for the given rewardId.
            listener.onAdClose(end != ShowEnd.CLOSED_EARLY, "coin", 1f);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
