/*
 * Tests RewardedAdsLibrary with its three providers, AdMob, Vungle and MobVista: showing an ad,
 * the viewed, canceled and clicked callbacks, reloading after each show or failure, falling back
 * to a secondary provider when an AdMob load fails, and forwarding lifecycle calls. Each test
 * counts provider log lines, reads the reward callbacks recorded by NativeGame, and reads the
 * provider types passed to the show listener. The Before and After methods reset the static
 * secondary flag and listener so they do not carry over between tests. A last test checks that
 * FirebaseAnalyticsLibrary calls reach the Firebase log.
 */
package com.jaltalix.cuterainbowpianotiles;

import static cn.fenvotor.toolkit.RewardedAdsLibrary.*;
import static cn.fenvotor.toolkit.RewardedAdsLibrary.RewardedAdsType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler.ShowEnd;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;
import cn.fenvotor.toolkit.RewardedAdsLibrary;

public class RewardedAdsTest extends AppTestCase {
    /**
     * AdMob log lines for the rewarded unit contain this id, so the counts below match on it.
     */
    private static final String UNIT = "ca-app-pub-0000000000000000/0000000003";
    /**
     * Filled by the show listener with the provider type of each ad actually shown.
     */
    private final List<RewardedAdsType> shown = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        noSecondary();
        setOnRewardedAdShowListener(shown::add);
    }

    @After
    public void noSecondary() throws Exception {
        // The private static flag is set back to false through reflection so a secondary provider
        // chosen in one test has no effect in the next.
        Field f = RewardedAdsLibrary.class.getDeclaredField("mIsSecondaryAdsEnable");
        f.setAccessible(true);
        f.set(null, false);
        setOnRewardedAdShowListener(null);
    }

    private static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static List<String> rewardCalls() {
        // Copied before streaming, so a callback added at the same time cannot disturb the
        // iteration.
        return new ArrayList<>(NativeGame.calls).stream().filter(c -> c.startsWith("onRewardedAd"))
                .collect(Collectors.toList());
    }

    @Test
    public void admobPlaysReportsAndLoadsAgain() {
        assertTrue(isRewardedAdLoaded());
        showReardedAd();
        // A shown ad is used up; it counts as loaded again only after the reload finishes on the
        // looper.
        assertFalse(isRewardedAdLoaded());
        showReardedAd(); // nothing ready: no second show
        idle();
        assertEquals(1, count("AdMob", "show " + UNIT));
        assertEquals(asList(Admob), shown);
        assertEquals(asList("onRewardedAdViewed"), rewardCalls());
        assertTrue(isRewardedAdLoaded());

        // This show closes early, giving onRewardedAdCanceled, and the reload after it fails with
        // no fill; with no secondary provider, AdMob retries its own unit.
        RewardedVideoAd.closeNextShowEarly();
        RewardedVideoAd.setNextLoadError(AdRequest.ERROR_CODE_NO_FILL);
        showReardedAd();
        idle();
        assertEquals(asList("onRewardedAdViewed", "onRewardedAdCanceled"), rewardCalls());
        // initial, after each ad, and the retry of the failed load
        assertEquals(4, count("AdMob", "loadAd " + UNIT));
        assertTrue(isRewardedAdLoaded());
        // Vungle is never initialised when no secondary provider is set.
        assertFalse(logged("Vungle", "init"));
    }

    @Test
    public void admobLoadFailureSwitchesToSecondaryThenBack() {
        // With Vungle as the secondary provider, the failed AdMob reload after this show
        // initialises Vungle with vungleApp, and an ad counts as loaded from it.
        setSecondaryAds(Vungle, "vungleApp");
        RewardedVideoAd.setNextLoadError(AdRequest.ERROR_CODE_NO_FILL);
        showReardedAd();
        idle();
        assertTrue(logged("Vungle", "init vungleApp"));
        assertTrue(isRewardedAdLoaded());

        // Now MobVista is the secondary provider, so the AdMob reload that fails after the Vungle
        // play loads mvSecond.
        setSecondaryAds(MobiVista, "mvSecond");
        RewardedVideoAd.setNextLoadError(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // This Vungle play ends with the clicked callback, as the list of reward calls shows.
        VunglePub.setNextAdEnd(false, true);
        showReardedAd();
        idle();
        assertTrue(logged("Mobvista", "load mvSecond"));
        assertTrue(isRewardedAdLoaded());

        MVRewardVideoHandler.setNextShowEnd(ShowEnd.CLOSED_EARLY);
        showReardedAd();
        idle();
        // The trace: AdMob shows and its reload fails, Vungle shows and is clicked, AdMob fails
        // again, MobVista shows and closes early, then AdMob loads, so the fourth show is AdMob.
        assertEquals(asList(Admob, Vungle, MobiVista), shown);
        assertEquals(asList("onRewardedAdViewed", "onRewardedAdClicked", "onRewardedAdCanceled"), rewardCalls());
        assertEquals(1, count("Vungle", "playAd true"));
        assertEquals(1, count("Mobvista", "show mvSecond"));
        // Four AdMob loads: startup, then one after each of the three shows; the last one
        // succeeds.
        assertEquals(4, count("AdMob", "loadAd " + UNIT));
        assertTrue(isRewardedAdLoaded());
        showReardedAd();
        idle();
        assertEquals(Admob, shown.get(3));
    }

    @Test
    public void vungleAsFirstProviderPlaysAndInitsAgain() {
        // Calling init again with Vungle makes it the first provider in place of AdMob.
        initRewardedAds(activity, Vungle, "vungleApp");
        idle();
        assertTrue(isRewardedAdLoaded());
        showReardedAd();
        assertFalse(isRewardedAdLoaded());
        showReardedAd(); // nothing ready: no second play
        idle();
        VunglePub.setNextAdEnd(false, false);
        showReardedAd();
        idle();
        VunglePub.setNextAdEnd(false, true);
        showReardedAd();
        idle();
        assertEquals(3, count("Vungle", "playAd"));
        assertEquals(asList(Vungle, Vungle, Vungle), shown);
        assertEquals(asList("onRewardedAdViewed", "onRewardedAdCanceled", "onRewardedAdClicked"), rewardCalls());
        // Four Vungle inits: the init call plus one after each of the three plays.
        assertEquals(4, count("Vungle", "init vungleApp"));
        assertTrue(isRewardedAdLoaded());
    }

    @Test
    public void mobvistaAsFirstProviderPlaysAndLoadsAgain() {
        initRewardedAds(activity, MobiVista, "mvFirst");
        idle();
        assertTrue(isRewardedAdLoaded());
        showReardedAd();
        idle();
        MVRewardVideoHandler.setNextShowEnd(ShowEnd.CLOSED_EARLY);
        showReardedAd();
        idle();
        MVRewardVideoHandler.setNextShowEnd(ShowEnd.CLICKED);
        MVRewardVideoHandler.failNextLoad();
        showReardedAd();
        idle();
        assertFalse(isRewardedAdLoaded());
        showReardedAd(); // the load failed: nothing plays
        idle();
        assertEquals(3, count("Mobvista", "show mvFirst"));
        // Four loads are the init plus one after each of the three shows; the third reload fails,
        // so the fourth show plays nothing.
        assertEquals(4, count("Mobvista", "load mvFirst"));
        assertEquals(asList(MobiVista, MobiVista, MobiVista), shown);
        // The third show, set to end as clicked, reports onRewardedAdClicked and then
        // onRewardedAdViewed.
        assertEquals(asList("onRewardedAdViewed", "onRewardedAdCanceled", "onRewardedAdClicked",
                "onRewardedAdViewed"), rewardCalls());
    }

    @Test
    public void lifecycleReachesTheActiveProviderOnly() {
        // The log is cleared so only this round's lifecycle lines are checked.
        ShadowLog.clear();
        controller.pause().resume();
        onActivityDestroy();
        assertTrue(logged("AdMob", "pause") && logged("AdMob", "resume") && logged("AdMob", "destroy"));
        assertTrue(ShadowLog.getLogsForTag("Vungle").isEmpty());

        initRewardedAds(activity, Vungle, "vungleApp");
        idle();
        ShadowLog.clear();
        controller.pause().resume();
        onActivityDestroy();
        // With Vungle active only its pause and resume lines are checked, and AdMob gets nothing.
        assertTrue(logged("Vungle", "onPause") && logged("Vungle", "onResume"));
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());

        initRewardedAds(activity, MobiVista, "mvFirst");
        idle();
        ShadowLog.clear();
        controller.pause().resume();
        onActivityDestroy();
        // With MobVista active, neither AdMob nor Vungle receives any lifecycle call.
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Vungle").isEmpty());
    }

    @Test
    public void firebaseEventsAndScreenReachTheSdk() {
        FirebaseAnalyticsLibrary.trackEvent("level_up");
        FirebaseAnalyticsLibrary.trackEventValue("song", "Rainbow");
        FirebaseAnalyticsLibrary.trackScreen("MainMenu");
        idle();
        // A plain event is logged as select_content with event as the key; an event with a value
        // uses the given name as the key; the screen call passes a null class name.
        assertTrue(logged("FirebaseAnalytics", "logEvent select_content {event=level_up}"));
        assertTrue(logged("FirebaseAnalytics", "logEvent select_content {song=Rainbow}"));
        assertTrue(logged("FirebaseAnalytics", "setCurrentScreen MainMenu null"));
    }
}
