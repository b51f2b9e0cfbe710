/*
 * Checks the real-time battle flow of MultiplayerGameService: room creation, the opponent joining,
 * the song pick, messages both ways, leaving, failed creation, and the battle leaderboard sync.
 * Each test starts a battle, drains the looper so the room callbacks arrive, then reads the
 * recorded native calls and the PlayGames log. The After method leaves the room so the next test
 * starts outside one.
 */
package com.jaltalix.cuterainbowpianotiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.google.android.gms.games.Players;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.fenvotor.toolkit.GameServiceLibrary;
import cn.fenvotor.toolkit.MultiplayerGameService;

public class BattleTest extends AppTestCase {
    @After
    public void leaveRoom() {
        // Also runs after tests that never made a room or already left one.
        MultiplayerGameService.exitRoom();
        idle();
    }

    private boolean screenKeptOn() {
        // The service sets FLAG_KEEP_SCREEN_ON while a room is open and clears it on leaving or on
        // a failed creation.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void startBattleMakesRoomAndKingSendsSong() {
        MultiplayerGameService.startBattle();
        idle();
        assertTrue(logged("PlayGames", "create room room_1"));
        assertTrue(screenKeptOn());
        assertTrue(NativeGame.calls.contains("onRoomCreationFinished:true"));
        assertTrue(NativeGame.calls.contains("onOpponentJoined:Opponent, content://playgames.stub/avatar/opponent.png"));
        // The picked song is read back from onGameStarted and wrapped as the type-0 message, e.g.
        // onGameStarted:7 gives {"type":0,"value":"7"}; that exact text must go to p_opponent and
        // also arrive at the local game.
        String started = NativeGame.calls.stream().filter(c -> c.startsWith("onGameStarted:")).findFirst().get();
        String song = "{\"type\":0,\"value\":\"" + started.substring("onGameStarted:".length()) + "\"}";
        assertTrue(logged("PlayGames", "to p_opponent: " + song));
        assertTrue(NativeGame.calls.contains("onGameMessageReceived:" + song));
        for (int i = 0; i < 300; i++) { // the king's random song is always one of the 52 songs
            MultiplayerGameService.exitRoom();
            MultiplayerGameService.startBattle();
            idle();
        }
        // Every onGameStarted recorded across the loop is parsed; any song number of 52 or more
        // fails the test.
        assertTrue(NativeGame.calls.stream().filter(c -> c.startsWith("onGameStarted:"))
                .allMatch(c -> Integer.parseInt(c.substring("onGameStarted:".length())) < 52));
    }

    @Test
    public void opponentKingPicksNoSongHere() {
        // With this opponent the local player is not the one who picks, so no onGameStarted and no
        // sent message are expected.
        RealTimeMultiplayer.setOpponent("p_a", "Ann", "content://a.png");
        MultiplayerGameService.startBattle();
        idle();
        assertTrue(NativeGame.calls.contains("onOpponentJoined:Ann, content://a.png"));
        assertFalse(NativeGame.calls.stream().anyMatch(c -> c.startsWith("onGameStarted")));
        assertFalse(logged("PlayGames", "send message"));
    }

    @Test
    public void opponentMessageReachesGameOnlyDuringGame() {
        // Sent before any room exists, so nothing may reach the PlayGames log.
        MultiplayerGameService.sendMessage("early");
        idle();
        assertFalse(logged("PlayGames", "early"));

        MultiplayerGameService.startBattle();
        idle();
        MultiplayerGameService.sendMessage("hit 3");
        idle();
        assertTrue(logged("PlayGames", "to p_opponent: hit 3"));
        assertTrue(NativeGame.calls.contains("onGameMessageReceived:hit 3"));
    }

    @Test
    public void exitRoomClearsStateAndFailedCreationReports() {
        MultiplayerGameService.startBattle();
        idle();
        MultiplayerGameService.exitRoom();
        idle();
        assertTrue(logged("PlayGames", "leave room room_1"));
        assertTrue(NativeGame.calls.contains("onRoomLeaveFinished:true"));
        assertFalse(screenKeptOn());
        // After leaving, messages are dropped rather than sent.
        MultiplayerGameService.sendMessage("late");
        idle();
        assertFalse(logged("PlayGames", "late"));

        // The next room creation fails with status 3, which must report false, show the toast and
        // leave the screen flag off.
        RealTimeMultiplayer.failNextRoomCreation(3);
        MultiplayerGameService.startBattle();
        idle();
        assertTrue(NativeGame.calls.contains("onRoomCreationFinished:false"));
        assertEquals("Fail to start battle!", ShadowToast.getTextOfLatestToast());
        assertFalse(screenKeptOn());
    }

    @Test
    public void opponentLeavingTellsGame() {
        MultiplayerGameService.startBattle();
        idle();
        RealTimeMultiplayer.opponentLeaves();
        idle();
        assertTrue(NativeGame.calls.contains("onOpponentLeft"));
    }

    @Test
    public void syncBattleLeaderboardRetriesAndPlayerIsKnown() {
        // Ann has 500 on bt_lb1 and the player submits 100, so the sync reports score 100 at rank
        // 2.
        Leaderboards.addScore("bt_lb1", "Ann", "content://a.png", 500);
        GameServiceLibrary.submitScore("bt_lb1", 100);
        MultiplayerGameService.syncBattleLeaderboard("bt_lb1");
        idle();
        assertTrue(NativeGame.calls.contains("onBattleLeaderboardSynced:bt_lb1, 100, 2"));

        // The sync is asked for before the score is submitted and still reports 70 at rank 1, the
        // only score on this board.
        MultiplayerGameService.syncBattleLeaderboard("bt_lb2");
        GameServiceLibrary.submitScore("bt_lb2", 70);
        idle();
        assertTrue(NativeGame.calls.contains("onBattleLeaderboardSynced:bt_lb2, 70, 1"));

        // Name and avatar come straight from the signed-in player's Players data.
        assertEquals(Players.PLAYER_NAME, MultiplayerGameService.getPlayerName());
        assertEquals(Players.PLAYER_ICON, MultiplayerGameService.getPlayerAvatar());
    }
}
