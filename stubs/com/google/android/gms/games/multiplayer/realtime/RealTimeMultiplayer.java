// Stand-in for the Play Games SDK (not on Maven Central): rooms with one simulated opponent who echoes messages.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.Collections;

public class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static Room.Member opponent;
    private static Integer failNext;
    private static Room current;
    private static int rooms;
    private static int tokens;

    static {
        reset();
    }

    /** Test hook: the opponent of later rooms. */
    public static void setOpponent(String participantId, String name, String avatarUrl) {
        opponent = new Room.Member(participantId, name, avatarUrl);
    }

    /** Test hook: the next create only reports onRoomCreated(statusCode, null). */
    public static void failNextRoomCreation(int statusCode) { failNext = statusCode; }

    /** Test hook: the current room's opponent disconnects and onPeerLeft is reported. */
    public static void opponentLeaves() {
        Room room = current;
        if (room == null) return;
        post(() -> {
            room.opponent.connected = false;
            if (room.config.status != null) room.config.status.onPeerLeft(room, Collections.singletonList(room.opponent.id));
        });
    }

    public static void reset() {
        setOpponent("p_opponent", "Opponent", "content://playgames.stub/avatar/opponent.png");
        failNext = null;
        current = null;
        rooms = 0;
        tokens = 0;
    }

    /**
     * Always pairs with the one configured opponent and ignores the auto-match criteria, where the
     * real service matches other players.
     */
    public void create(GoogleApiClient c, RoomConfig config) {
        RoomUpdateListener ul = config.updates;
        RoomStatusUpdateListener sl = config.status;
        if (failNext != null) {
            int code = failNext;
            failNext = null;
            Log.d("PlayGames", "create room fails " + code);
            post(() -> ul.onRoomCreated(code, null));
            return;
        }
        Room room = new Room("room_" + ++rooms, config, new Room.Member(opponent.id, opponent.name, opponent.icon));
        Log.d("PlayGames", "create room " + room.getRoomId());
        current = room;
        step(room, () -> ul.onRoomCreated(0, room));
        step(room, () -> { if (sl != null) sl.onPeerJoined(room, Collections.singletonList(room.opponent.id)); });
        step(room, () -> { room.me.connected = true; ul.onRoomConnected(0, room); });
        step(room, () -> {
            room.opponent.connected = true;
            if (sl != null) sl.onPeersConnected(room, Arrays.asList(room.me.id, room.opponent.id));
        });
    }

    public void leave(GoogleApiClient c, RoomUpdateListener listener, String roomId) {
        Log.d("PlayGames", "leave room " + roomId);
        if (current != null && current.getRoomId().equals(roomId)) current = null;
        post(() -> listener.onLeftRoom(0, roomId));
    }

    /**
     * Always returns a new positive token and reports status 0, while the real method can return
     * -1 when sending fails.
     */
    public int sendReliableMessage(GoogleApiClient c, ReliableMessageSentCallback callback, byte[] message,
            String roomId, String recipientParticipantId) {
        int token = ++tokens;
        byte[] data = message.clone();
        Room room = current;
        Log.d("PlayGames", "send message " + token + " to " + recipientParticipantId + ": " + new String(data));
        post(() -> {
            if (callback != null) callback.onRealTimeMessageSent(0, token, recipientParticipantId);
            // The opponent echoes the bytes.
            if (room != null && room == current && room.opponent.connected && room.config.messages != null) {
                room.config.messages.onRealTimeMessageReceived(new RealTimeMessage(data));
            }
        });
        return token;
    }

    // Skipped once the room was left or replaced.
    private static void step(Room room, Runnable r) { post(() -> { if (current == room) r.run(); }); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
