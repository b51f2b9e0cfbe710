// Stand-in for the AdMob SDK (not on Maven Central): banner/interstitial callbacks, no-ops by default.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's open, close and click callbacks.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
