/*
 * Tests the Google Play Games side of GameServiceLibrary and MultiplayerGameService: connection
 * failures and their sign-in screens, availability checks, leaderboard scores and ranks,
 * achievements, and the player list. restartFailing stops the activity, arms a connection failure
 * and restarts it, so the shared GameAPIConnect reconnects in onStart and fails. Tests then look
 * at the Intent started for a result and at the recorded onGameServiceConnected calls.
 */
package com.jaltalix.cuterainbowpianotiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.fenvotor.toolkit.GameServiceLibrary;
import cn.fenvotor.toolkit.MultiplayerGameService;

public class GameServiceTest extends AppTestCase {
    private IntentForResult restartFailing(int code) {
        // Stopping first means the restart runs onStart again, which is what makes GameAPIConnect
        // reconnect.
        controller.pause().stop();
        NativeGame.calls.clear();
        GoogleApiClient.setNextConnectionFailure(new ConnectionResult(code, true));
        controller.restart().resume();
        idle();
        assertTrue(NativeGame.calls.contains("onGameServiceConnected:false"));
        // Null when the failure started no resolution activity.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void signInRequiredShowsSignInAndResultOkReconnects() {
        IntentForResult signIn = restartFailing(ConnectionResult.SIGN_IN_REQUIRED);
        assertEquals("com.google.android.gms.SIGN_IN", signIn.intent.getAction());
        // 1000 is the request code whose result, delivered below, makes the connection try again.
        assertEquals(1000, signIn.requestCode);
        assertFalse(NativeGame.calls.contains("onGameServiceConnected:true"));

        // The result goes through AppActivity.onActivityResult to GameAPIConnect, and the
        // reconnect succeeds this time.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(NativeGame.calls.contains("onGameServiceConnected:true"));
    }

    @Test
    public void connectForcelyShowsOtherResolutions() {
        // Unlike SIGN_IN_REQUIRED, a RESOLUTION_REQUIRED failure on a normal reconnect starts no
        // activity.
        assertNull(restartFailing(ConnectionResult.RESOLUTION_REQUIRED));

        GoogleApiClient.setNextConnectionFailure(new ConnectionResult(ConnectionResult.RESOLUTION_REQUIRED, true));
        // A forced connect shows the resolution even for this code, with the same sign-in action
        // and request code 1000.
        MultiplayerGameService.connectGameServiceForcely();
        idle();
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.SIGN_IN", shown.intent.getAction());
        assertEquals(1000, shown.requestCode);
    }

    @Test
    public void networkAndPlayServicesAvailability() {
        assertTrue(MultiplayerGameService.isNetworkConnected());
        assertTrue(MultiplayerGameService.isGooglePlayServicesAvailable());
        assertTrue(GameServiceLibrary.isGooglePlayServicesAvailable());

        // With availability code 2 both libraries report Play services as unavailable.
        GoogleApiAvailability.setAvailabilityCode(2);
        assertFalse(MultiplayerGameService.isGooglePlayServicesAvailable());
        assertFalse(GameServiceLibrary.isGooglePlayServicesAvailable());
        // With no active network the check returns false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(MultiplayerGameService.isNetworkConnected());
    }

    @Test
    public void leaderboardScoresRanksAndScreenFollowTheGivenId() {
        Leaderboards.addScore("gs_lb2", "Ann", "http://a/ann.png", 500);
        GameServiceLibrary.submitScore("gs_lb1", 100);
        GameServiceLibrary.submitScore("gs_lb2", 70);
        assertTrue(logged("PlayGames", "submitScore gs_lb1 100"));

        // Right after submitting, top score and rank are still null: they are fetched in the
        // background and appear only after the looper drains.
        assertNull(GameServiceLibrary.getTopScore("gs_lb1"));
        assertNull(GameServiceLibrary.getTopScore("gs_lb2"));
        assertNull(GameServiceLibrary.getLeaderboardRank("gs_lb1"));
        assertNull(GameServiceLibrary.getLeaderboardRank("gs_lb2"));
        idle();
        // On gs_lb1 the player's 100 is the only score, giving top 100 and rank 1; on gs_lb2 Ann's
        // 500 is above the player's 70, giving top 500 and rank 2.
        assertEquals("100", GameServiceLibrary.getTopScore("gs_lb1"));
        assertEquals("500", GameServiceLibrary.getTopScore("gs_lb2"));
        assertEquals("1", GameServiceLibrary.getLeaderboardRank("gs_lb1"));
        assertEquals("2", GameServiceLibrary.getLeaderboardRank("gs_lb2"));

        GameServiceLibrary.showLeaderboard("gs_lb2");
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", shown.intent.getAction());
        assertEquals("gs_lb2", shown.intent.getStringExtra("leaderboardId"));
        // The leaderboard screen gets the id as its leaderboardId extra and is started with
        // REQUEST_LEADERBOARD.
        assertEquals(GameServiceLibrary.REQUEST_LEADERBOARD, shown.requestCode);
    }

    @Test
    public void achievementsUnlockIncrementAndShow() {
        GameServiceLibrary.unlockAchievement("ach_a");
        GameServiceLibrary.incrementAchievement("ach_b", 3);
        assertTrue(Achievements.isUnlocked("ach_a"));
        // Unlocks and increments are kept per achievement id, so ach_b has exactly the 3 steps
        // added.
        assertEquals(3, Achievements.getSteps("ach_b"));

        GameServiceLibrary.showAchievement();
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
        assertEquals(GameServiceLibrary.REQUEST_ACHIEVEMENTS, shown.requestCode);
    }

    @Test
    public void listPlayerInfosLogsTheBoardsPlayersAsJson() throws Exception {
        Leaderboards.addScore("gs_lbp", "Ann", "http://a/ann.png", 300);
        Leaderboards.addScore("gs_lbp", "Bob", "http://a/bob.png", 200);
        Leaderboards.addScore("gs_lbp", "Cy", "http://a/cy.png", 100);
        // listPlayerInfos is private, so it is called through reflection.
        Method list = GameServiceLibrary.class.getDeclaredMethod("listPlayerInfos", String.class);
        list.setAccessible(true);
        list.invoke(null, "gs_lbp");
        // The list is built over several posted steps, so the looper is drained up to 30 times
        // until Cy's entry has been logged.
        for (int i = 0; i < 30 && !logged("Players", "Cy"); i++) idle();

        // Each player becomes a name and avatar object under player_list, in the order Ann, Bob,
        // Cy.
        assertTrue(logged("Players", "{\"player_list\":[{\"name\":\"Ann\",\"avatar\":\"http://a/ann.png\"},"
                + "{\"name\":\"Bob\",\"avatar\":\"http://a/bob.png\"},{\"name\":\"Cy\",\"avatar\":\"http://a/cy.png\"}]}"));
    }
}
