/*
 * Base for the test classes here: before each test it empties the recorded native callbacks,
 * resets the SDK classes' static state and pending load errors, then builds AppActivity through
 * its whole startup and drains the main looper so work posted during startup has run. The helpers
 * let tests drain the looper again, take the next started Intent, and search Robolectric's
 * captured log by tag.
 */
package com.jaltalix.cuterainbowpianotiles;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.games.Games;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as the game's process does, with the native game's callbacks recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NativeGame.ShadowFunctionLibrary.class, NativeGame.ShadowRewardedAdsLibrary.class,
        NativeGame.ShadowSocialShareLibrary.class, NativeGame.ShadowMultiplayerGameService.class,
        NativeGame.ShadowSoundNotePlayer.class })
public abstract class AppTestCase {
    // Kept so tests can drive further lifecycle steps such as pause, stop and restart on the same
    // activity.
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // Cleared first because the list is static and would otherwise still hold callbacks from
        // the previous test.
        NativeGame.calls.clear();
        Games.reset();
        MobileAds.reset();
        VunglePub.reset();
        // Clears any banner or interstitial load error a test armed with an AdRequest error code.
        AdView.setNextLoadError(-1);
        InterstitialAd.setNextLoadError(-1);
        MobVistaSDKFactory.getMobVistaSDK().preloaded.clear();
        // setup() runs create, start, resume and makes the activity visible, so onStart already
        // reaches GameAPIConnect here.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        // Runs every task waiting on the main looper; anything the libraries post through a
        // Handler happens only after this.
        shadowOf(getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean logged(String tag, String text) {
        // Substring match, so a check can name any part of a message, e.g. "leave room room_1"
        // inside a longer line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
