// Stand-in for the AdMob SDK (not on Maven Central): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * No type or amount, unlike the SDK.
 */
public interface RewardItem {
}
