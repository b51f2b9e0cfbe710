// Stand-in for the Vungle SDK: ad callbacks.
package com.vungle.publisher;

public interface EventListener {
    void onAdPlayableChanged(boolean isAdPlayable);
    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdStart();
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
    void onAdUnavailable(String reason);
}
