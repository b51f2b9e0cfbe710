/*
 * Wraps Google Play Games real-time multiplayer for a two-player song battle and reports results
 * to native code through the static native methods at the end. init stores the Activity and
 * connection helper and, once connected, records the local player's id, name and avatar.
 * startBattle creates an auto-matched room. The room listeners then update shared static flags
 * (mIsRoomCreating, mIsInRoom, mPlaying) and ids. When enough peers connect, the lowest-id
 * participant picks a song and sends it to the opponent. exitRoom leaves the room, the leave
 * callback clears room state, and syncBattleLeaderboard fetches the player's all-time score and
 * rank.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MultiplayerGameService {
    /**
     * Exclusive upper bound for the random song index the king picks in onPeersConnected, so
     * indexes run from 0 to 51.
     */
    private final static int SONGS_COUNT = 52;
    /**
     * Number of connected participants shouldStartGame needs before it returns true; it matches
     * the room built by startBattle, which holds this player plus one auto-matched opponent.
     */
    final static int MIN_PLAYERS = 2;
    private static final int RC_SIGN_IN = 1000;
    final static int RC_WAITING_ROOM = 10002;

    /**
     * Set by init and used for UI-thread posting, toasts and the keep-screen-on flag; public
     * methods that check it do nothing until init runs.
     */
    private static Activity mActivity = null;

    /**
     * True from the moment startBattle asks for a room until onRoomCreated answers; it blocks a
     * second create request in between.
     */
    private static boolean mIsRoomCreating = false;
    /**
     * Becomes true only on a successful room creation and false only on a successful leave;
     * exitRoom does nothing while it is false.
     */
    private static boolean mIsInRoom = false;
    /**
     * Set when the game starts in onPeersConnected and cleared on a successful leave; sendMessage
     * drops messages while it is false.
     */
    private static boolean mPlaying = false;

    /**
     * Empty until a room is created; leave and send calls use it as their target.
     */
    private static String mRoomId = "";

    /**
     * Opponent details are filled in onPeerJoined and cleared when the room is left; the id is the
     * single recipient of every sendMessage call.
     */
    private static String mOpponentParticipantId = "";
    private static String mOpponentParticipantName = "";
    private static String mOpponentParticipantAvatar = "";

    /**
     * Per-room id set in onRoomCreated from mMyPlayerId, which init's listener stores once the
     * games connection succeeds.
     */
    private static String mMyParticipantId = "";
    private static String mMyPlayerId = "";
    private static String mMyParticipantName = "";
    private static String mMyParticipantAvatar = "";

    /**
     * Connection helper set by init; most public methods check it for null before use.
     */
    private static GameAPIConnect mGameAPIConnect = null;

    /**
     * Room lifecycle callbacks, registered through makeBasicRoomConfigBuilder for creation and
     * passed directly in exitRoom for leaving.
     */
    private static RoomUpdateListener mRoomUpdateListener = new RoomUpdateListener() {
        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            // A failed join clears the keep-screen-on flag set in startBattle and only shows a
            // toast; the room flags are left as they were.
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                String errorMsg = "Join Room Error!";
                Log.e("Multiplayer", errorMsg);
                showAlert(errorMsg);
            }
        }

        @Override
        public void onLeftRoom(int statusCode, String roomId) {
            // On failure the room state is kept, so mIsInRoom stays true and exitRoom can be
            // called again.
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                String errorMsg = "Left Room Error! Status: " + statusCode;
                Log.e("Multiplayer", errorMsg);
                onRoomLeaveFinished(false);
            } else {
                mIsInRoom = false;
                mPlaying = false;
                mRoomId = "";
                mOpponentParticipantId = "";
                mOpponentParticipantName = "";
                mOpponentParticipantAvatar = "";
                onRoomLeaveFinished(true);
                Log.i("Multiplayer", "Leave Room Success!");
            }
        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                String errorMsg = "Room Connected Error!";
                Log.e("Multiplayer", errorMsg);
                showAlert(errorMsg);
            }
        }

        @Override
        public void onRoomCreated(int statusCode, Room room) {
            // Cleared before the status check so that startBattle can be retried after either
            // outcome.
            mIsRoomCreating = false;

            if (statusCode != GamesStatusCodes.STATUS_OK) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                String errorMsg = "Room Create failed! Status: " + statusCode;
                String alertMsg = "Fail to start battle!";
                Log.e("Multiplayer", errorMsg);
                onRoomCreationFinished(false);
                showAlert(alertMsg);
            } else {
                if (room != null) {
                    mIsInRoom = true;
                    mRoomId = room.getRoomId();
                    // Maps the account player id to this room's participant id. It relies on init
                    // having stored mMyPlayerId, and amItheKing and the peer callbacks compare
                    // against the result.
                    mMyParticipantId = room.getParticipantId(mMyPlayerId);
                    onRoomCreationFinished(true);
                    Log.i("Multiplayer", "Room Created!");
                } else {
                    onRoomCreationFinished(false);
                }
            }
        }
    };

    /**
     * Hands the opponent's bytes to native code as text; new String decodes with the platform
     * default charset, the same charset getBytes uses in sendMessage.
     */
    private static RealTimeMessageReceivedListener mMessageReceivedListener = new RealTimeMessageReceivedListener() {
        @Override
        public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
            //Handle a message from the opponent.
            if (realTimeMessage != null) {
                try {
                    byte[] msg = realTimeMessage.getMessageData();
                    String msgStr = new String(msg);
                    Log.i("Multiplayer", "Message Recieved: " + msgStr);
                    onGameMessageReceived(msgStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Peer and connection events; only the connect, disconnect, leave and join handlers act, and
     * the rest are empty.
     */
    private static RoomStatusUpdateListener mRoomStatusUpdateListener = new RoomStatusUpdateListener() {
        @Override
        public void onRoomConnecting(Room room) {
        }

        @Override
        public void onRoomAutoMatching(Room room) {
        }

        @Override
        public void onPeerInvitedToRoom(Room room, List<String> list) {
        }

        @Override
        public void onPeerDeclined(Room room, List<String> list) {
        }

        @Override
        public void onP2PConnected(String s) {
            String logMsg = String.format("onP2PConnected for participant:%s !", s);
            Log.i("Multiplayer", logMsg);
        }

        @Override
        public void onP2PDisconnected(String s) {
            String logMsg = String.format("onP2PDisconnected for participant:%s !", s);
            Log.i("Multiplayer", logMsg);
        }

        @Override
        public void onConnectedToRoom(Room room) {
        }

        @Override
        public void onPeersConnected(Room room, List<String> participantIds) {
            // The guard makes the start run once per room. mPlaying is set first, so later
            // onPeersConnected calls skip. It must also be true before sendMessage below, or the
            // message would be dropped.
            if (mIsInRoom && !mPlaying) {
                if (shouldStartGame(room)) {
                    mPlaying = true;
                    mRoomId = room.getRoomId();
                    boolean iamKing = amItheKing(room);

                    // Only the king picks the song; the others wait for its message
                    if (iamKing) {
                        Random generator = new Random();
                        // Yields an index from 0 through SONGS_COUNT - 1, one of the 52 songs; the
                        // same number goes into onGameStarted and into the message, so both sides
                        // start the same song.
                        int songIndex = generator.nextInt(SONGS_COUNT);

                        onGameStarted(songIndex);

                        // For example, songIndex 7 gives {"type":0,"value":"7"}, so the index
                        // travels as a quoted string.
                        String msg = "{\"type\":0,\"value\":\"" + songIndex + "\"}";
                        sendMessage(msg);
                        String logMsg = "I am the king in room! start song: " + songIndex;
                        Log.i("Multiplayer", logMsg);
                    }
                }
            }
        }

        @Override
        public void onPeersDisconnected(Room room, List<String> participantIds) {
            // Disconnection and leaving are both handled by scanning the room's participants for
            // who is no longer connected.
            if (room != null) {
                checkPlayersLeftGame(room);
            }
        }

        @Override
        public void onPeerLeft(Room room, List<String> peersWhoLeft) {
            Log.i("Multiplayer", "onPeerLeft");
            if (room != null) {
                checkPlayersLeftGame(room);
            }
        }

        @Override
        public void onDisconnectedFromRoom(Room room) {
        }

        @Override
        public void onPeerJoined(Room room, List<String> participantIds) {
            Log.i("Multiplayer", "onPeerJoined");
            try {
                // Each id other than this player's replaces the stored opponent and notifies
                // native code, so when several new ids arrive together the last one stays stored.
                for (String id : participantIds) {
                    if (!id.equals(mMyParticipantId)) {
                        mOpponentParticipantId = id;
                        // Without a room only the id is kept and native code is not notified; an
                        // exception from the lookup is caught below, leaving the id already
                        // assigned.
                        if (room != null) {
                            Participant p = room.getParticipant(mOpponentParticipantId);
                            mOpponentParticipantId = p.getParticipantId();
                            mOpponentParticipantName = p.getDisplayName();
                            mOpponentParticipantAvatar = p.getIconImageUrl();
                            onOpponentJoined(mOpponentParticipantName, mOpponentParticipantAvatar);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private static RealTimeMultiplayer.ReliableMessageSentCallback mReliableMessageCallback = new RealTimeMultiplayer.ReliableMessageSentCallback() {
        @Override
        public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
            // Failures are only logged; the message is not resent.
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                String errMsg = String.format("onRealTimeMessageSent error for participant:%s, code:%d ",
                        recipientParticipantId, statusCode);
                Log.w("Multiplayer", errMsg);
            }
        }
    };

    /**
     * Must run before the other methods, since they check mActivity and mGameAPIConnect. The
     * listener it registers stores the local player's id, name and avatar on each successful
     * connect, and onRoomCreated needs that id.
     */
    public static void init(Activity activity, GameAPIConnect gameAPIConnect) {
        mActivity = activity;
        mGameAPIConnect = gameAPIConnect;
        mGameAPIConnect.setOnGameServiceConnectedListener(new GameAPIConnect.OnGameAPIConnectedListener() {
            @Override
            public void onConnected(boolean bIsConnect) {
                try {
                    onGameServiceConnected(bIsConnect);
                    // Native code hears the connection result first; the player lookup runs only
                    // when both the callback and the helper report a connection.
                    if (bIsConnect && mGameAPIConnect.isConnected()) {
                        Player p = Games.Players.getCurrentPlayer(mGameAPIConnect.getGoogleApiClient());
                        if (p != null) {
                            mMyPlayerId = p.getPlayerId();
                            mMyParticipantName = p.getDisplayName();
                            mMyParticipantAvatar = p.getIconImageUrl();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread so callers on any thread can use it; before init it does
     * nothing.
     */
    public static void showAlert(final String alertMsg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, alertMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static boolean isGooglePlayServicesAvailable() {
        return mGameAPIConnect != null ? mGameAPIConnect.isGooglePlayServicesAvailable() : false;
    }

    public static boolean isNetworkConnected() {
        return mGameAPIConnect != null ? mGameAPIConnect.isNetworkConnected() : false;
    }

    /**
     * True only when init has run, the games client is connected and the network is up;
     * startBattle, exitRoom and sendMessage all require it.
     */
    public static boolean isBattleAvailable() {
        return mGameAPIConnect != null && mActivity != null && mGameAPIConnect.isConnected() && isNetworkConnected();
    }

    /**
     * Empty until the first successful connection fills it in init's listener.
     */
    public static String getPlayerName() {
        return mMyParticipantName;
    }

    public static String getPlayerAvatar() {
        return mMyParticipantAvatar;
    }

    public static void connectGameServiceForcely() {
        if (mGameAPIConnect != null) {
            mGameAPIConnect.connectForcely();
        }
    }

    public static void startBattle() {
        // mIsRoomCreating is checked here and again on the UI thread, because several calls can be
        // queued before the first sets the flag; the second check keeps a single create request in
        // flight.
        if (mActivity != null && mGameAPIConnect != null && !mIsRoomCreating) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean battleAvailable = isBattleAvailable();
                    if (battleAvailable && !mIsRoomCreating) {
                        try {
                            mIsRoomCreating = true;
                            // Asks for exactly one auto-matched opponent with no exclusive
                            // bitmask, giving a room of two, which matches MIN_PLAYERS.
                            Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);
                            RoomConfig.Builder rb = makeBasicRoomConfigBuilder();
                            rb.setAutoMatchCriteria(am);
                            RoomConfig roomConfig = rb.build();

                            Games.RealTimeMultiplayer.create(mGameAPIConnect.getGoogleApiClient(), roomConfig);
                            // Keeps the screen on for the match; the error callbacks and exitRoom
                            // clear it.
                            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public static void exitRoom() {
        // Nothing happens unless a room was created; room fields are reset later in onLeftRoom,
        // not here.
        if (mActivity != null && mGameAPIConnect != null && mIsInRoom) {
            if (isBattleAvailable()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Games.RealTimeMultiplayer.leave(mGameAPIConnect.getGoogleApiClient(),
                                    mRoomUpdateListener, mRoomId);
                            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public static void sendMessage(final String message) {
        // Sends only while a game is running, and only to the stored opponent, as a reliable
        // message whose outcome goes to mReliableMessageCallback.
        if (mActivity != null && mGameAPIConnect != null && mPlaying) {
            if (isBattleAvailable()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Games.RealTimeMultiplayer.sendReliableMessage(mGameAPIConnect.getGoogleApiClient(),
                                    mReliableMessageCallback, message.getBytes(), mRoomId, mOpponentParticipantId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Multiplayer", e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads this player's all-time public score on leaderboard cid and passes score and rank to
     * native code; a missing score or an exception in the callback triggers one more load.
     */
    public static void syncBattleLeaderboard(final String cid) {
        if (mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            try {
                Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameAPIConnect.getGoogleApiClient(),
                        cid, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                        .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                            @Override
                            public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                                try {
                                    if (scoreResult != null && scoreResult.getScore() != null) {
                                        // The casts keep only the low 32 bits of each long value.
                                        int score = (int) scoreResult.getScore().getRawScore();
                                        int rank = (int) scoreResult.getScore().getRank();
                                        Log.i("Multiplayer", "onBattleLeaderboardSynced!");
                                        onBattleLeaderboardSynced(cid, score, rank);
                                    } else {
                                        Log.i("Multiplayer", "syncBattleLeaderboard failed, Try again ...");
                                        loadCurrentPlayerLeaderboardScore(cid);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("Multiplayer", "syncBattleLeaderboard failed, Try again ...");
                                    loadCurrentPlayerLeaderboardScore(cid);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Single retry of the leaderboard score load
    private static void loadCurrentPlayerLeaderboardScore(final String cid) {
        // Unlike syncBattleLeaderboard, this load neither checks the connection nor retries, and a
        // failure reports nothing to native code.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameAPIConnect.getGoogleApiClient(),
                cid, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        try {
                            if (scoreResult != null && scoreResult.getScore() != null) {
                                int score = (int) scoreResult.getScore().getRawScore();
                                int rank = (int) scoreResult.getScore().getRank();
                                Log.i("Multiplayer", "onBattleLeaderboardSynced!");
                                onBattleLeaderboardSynced(cid, score, rank);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Every room built here shares the three static listeners, so all room events update the same
     * static state.
     */
    private static RoomConfig.Builder makeBasicRoomConfigBuilder() {
        RoomConfig.Builder rb = RoomConfig.builder(mRoomUpdateListener);
        rb.setMessageReceivedListener(mMessageReceivedListener);
        rb.setRoomStatusUpdateListener(mRoomStatusUpdateListener);
        return rb;
    }

    /**
     * Counts participants whose status is connected to the room; an exception leaves the result
     * false, so the game does not start.
     */
    private static boolean shouldStartGame(Room room) {
        boolean shouldStart = false;

        try {
            int connectedPlayers = 0;
            for (Participant p : room.getParticipants()) {
                if (p.isConnectedToRoom()) {
                    ++connectedPlayers;
                }
            }

            shouldStart = connectedPlayers >= MIN_PLAYERS;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shouldStart;
    }

    // The participant with the lowest sorted id is the king
    private static boolean amItheKing(Room room) {
        // Called only after shouldStartGame found at least two connected participants, so the
        // array is not empty.
        int numberOfParticipants = room.getParticipants().size();

        String[] participantIds = new String[numberOfParticipants];

        for (int i = 0; i < numberOfParticipants; i++) {
            Participant player = room.getParticipants().get(i);
            participantIds[i] = player.getParticipantId();
        }

        // Both devices sort the same participant ids in natural string order, so they agree on who
        // picks the song; for ids "p_b" and "p_a" the king is "p_a".
        Arrays.sort(participantIds);

        return participantIds[0].equals(mMyParticipantId);
    }

    /**
     * Each disconnected participant is checked against both stored ids, so one call can report the
     * opponent, this player, or both.
     */
    private static void checkPlayersLeftGame(Room room) {
        try {
            for (Participant p : room.getParticipants()) {
                if (!p.isConnectedToRoom() && p.getParticipantId().equals(mOpponentParticipantId)) {
                    Log.i("Multiplayer", "checkPlayersLeftGame Opponent is left!");
                    onOpponentLeft();
                } else if (!p.isConnectedToRoom() && p.getParticipantId().equals(mMyParticipantId)) {
                    Log.i("Multiplayer", "checkPlayersLeftGame I am left!");
                    onMyLeft();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums each byte of the default-charset encoding as an unsigned value from 0 to 255; for "ab"
     * that is 97 + 98 = 195, and any exception gives 0.
     */
    private static int String2Int(String st) {
        int val = 0;

        try {
            byte[] byteStr = st.getBytes();
            for (int i = 0; i < byteStr.length; i++) {
                int by = byteStr[i] & 255;
                val += by;
            }
        } catch (Exception e) {
            e.printStackTrace();
            val = 0;
        }

        return val;
    }

    /* JNI Language Part */
    public static native void onRoomCreationFinished(boolean bResult);

    /**
     * On success the room fields are already cleared when native code is called.
     */
    public static native void onRoomLeaveFinished(boolean bResult);

    /**
     * Called once for each opponent id seen in onPeerJoined, with the display name and icon image
     * URL.
     */
    public static native void onOpponentJoined(String name, String avatar);

    public static native void onMyLeft();

    public static native void onOpponentLeft();

    /**
     * Receives the opponent's raw message text, including the song start message the king sends.
     */
    public static native void onGameMessageReceived(String message);

    /**
     * Called only on the king's device, with the same index from 0 to 51 that it sends; the other
     * side learns the song through onGameMessageReceived.
     */
    public static native void onGameStarted(int songIndex);

    /**
     * Called with the leaderboard id as it was passed in, plus the int-cast score and rank.
     */
    public static native void onBattleLeaderboardSynced(String leaderboardId, int score, int rank);

    /**
     * Called with each connection result before the local player details are refreshed.
     */
    public static native void onGameServiceConnected(boolean bIsConnect);
}
