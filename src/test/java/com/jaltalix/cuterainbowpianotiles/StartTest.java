/*
 * Checks the activity that AppTestCase has already set up. The banner AdView is placed in the
 * app's frame, NativeGame reports a banner and a Play Games connection, and the ad, Mobvista and
 * Facebook libraries log their start. It then drives the lifecycle to pause, stop and destroy and
 * checks the ad teardown logs. It also checks that SeconndaryActivity builds its own layout.
 */
package com.jaltalix.cuterainbowpianotiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.SeconndaryActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {
    @Test
    public void startCreatesEveryLibraryAndConnectsPlayGames() {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content view's first child is the app's frame, and that frame's first child must be
        // the banner.
        FrameLayout frame = (FrameLayout) content.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof AdView);
        assertTrue(NativeGame.calls.contains("onBannerShow"));
        assertTrue(NativeGame.calls.contains("onGameServiceConnected:true"));
        assertTrue(logged("AdMob", "loadAd"));
        assertTrue(logged("Mobvista", "preload"));
        assertTrue(logged("Facebook", "sdkInitialize"));

        // Among the classes shown here, only RewardedVideoAd.pause and RewardedVideoAd.destroy log
        // the AdMob "pause" and "destroy" messages.
        controller.pause().stop();
        assertTrue(logged("AdMob", "pause"));
        controller.destroy();
        assertTrue(logged("AdMob", "destroy"));
    }

    @Test
    public void secondaryActivityShowsItsLayout() {
        // setup() takes the activity through create, start and resume before the layout is read.
        SeconndaryActivity second = Robolectric.buildActivity(SeconndaryActivity.class).setup().get();
        FrameLayout content = (FrameLayout) second.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }
}
