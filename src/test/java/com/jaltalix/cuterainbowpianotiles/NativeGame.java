/*
 * Records each call the Java bridge classes make toward the native game, so tests can assert on
 * them as strings. Robolectric's @Implements shadows replace the listed static methods of
 * FunctionLibrary, RewardedAdsLibrary, SocialShareLibrary, MultiplayerGameService and
 * SoundNotePlayer, and each replacement appends one entry to the shared list. AppTestCase
 * registers these shadows in its @Config and clears the list before each test.
 */
package com.jaltalix.cuterainbowpianotiles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.SoundNotePlayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.fenvotor.toolkit.FunctionLibrary;
import cn.fenvotor.toolkit.MultiplayerGameService;
import cn.fenvotor.toolkit.RewardedAdsLibrary;
import cn.fenvotor.toolkit.SocialShareLibrary;

/** The native game in tests: a shadow of each bridge class's native methods, recording each callback as "name:args". */
public final class NativeGame {
    /**
     * Synchronized because callbacks may be recorded from threads other than the test's own.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void record(String name, Object... args) {
        calls.add(args.length == 0 ? name : name + ":" + Arrays.toString(args).replaceAll("^\\[|\\]$", ""));
    }

    /**
     * Robolectric matches shadow methods by name and parameter types, so each signature must match
     * the bridge method it replaces.
     */
    @Implements(FunctionLibrary.class)
    public static class ShadowFunctionLibrary {
        @Implementation protected static void onBannerShow() { record("onBannerShow"); }
    }

    @Implements(RewardedAdsLibrary.class)
    public static class ShadowRewardedAdsLibrary {
        @Implementation protected static void onRewardedAdViewed() { record("onRewardedAdViewed"); }
        @Implementation protected static void onRewardedAdCanceled() { record("onRewardedAdCanceled"); }
        @Implementation protected static void onRewardedAdClicked() { record("onRewardedAdClicked"); }
    }

    @Implements(SocialShareLibrary.class)
    public static class ShadowSocialShareLibrary {
        @Implementation protected static void onShareSuccess() { record("onShareSuccess"); }
        /**
         * The reason text follows the colon as it was given.
         */
        @Implementation protected static void onShareError(String reason) { record("onShareError", reason); }
        @Implementation protected static void onInviteSuccess() { record("onInviteSuccess"); }
    }

    @Implements(MultiplayerGameService.class)
    public static class ShadowMultiplayerGameService {
        @Implementation protected static void onRoomCreationFinished(boolean ok) { record("onRoomCreationFinished", ok); }
        @Implementation protected static void onRoomLeaveFinished(boolean ok) { record("onRoomLeaveFinished", ok); }
        @Implementation protected static void onOpponentJoined(String name, String avatar) { record("onOpponentJoined", name, avatar); }
        @Implementation protected static void onMyLeft() { record("onMyLeft"); }
        @Implementation protected static void onOpponentLeft() { record("onOpponentLeft"); }
        @Implementation protected static void onGameMessageReceived(String message) { record("onGameMessageReceived", message); }
        @Implementation protected static void onGameStarted(int song) { record("onGameStarted", song); }
        @Implementation protected static void onBattleLeaderboardSynced(String id, int score, int rank) { record("onBattleLeaderboardSynced", id, score, rank); }
        @Implementation protected static void onGameServiceConnected(boolean connected) { record("onGameServiceConnected", connected); }
    }

    @Implements(SoundNotePlayer.class)
    public static class ShadowSoundNotePlayer {
        @Implementation protected static void onPreloadCompleted() { record("onPreloadCompleted"); }
    }
}
