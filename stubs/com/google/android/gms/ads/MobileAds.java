// Stand-in for the AdMob SDK (not on Maven Central): hands out the shared rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    /** Test hook: drops the shared instance and clears the RewardedVideoAd hooks. */
    public static synchronized void reset() {
        rewardedVideoAd = null;
        RewardedVideoAd.reset();
    }
}
