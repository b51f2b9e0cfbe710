// Stand-in for the Play Games SDK (not on Maven Central): hears peers join, connect and leave.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
    void onRoomConnecting(Room room);

    void onRoomAutoMatching(Room room);

    void onPeerInvitedToRoom(Room room, List<String> ids);

    void onPeerDeclined(Room room, List<String> ids);

    void onP2PConnected(String participantId);

    void onP2PDisconnected(String participantId);

    void onConnectedToRoom(Room room);

    void onPeersConnected(Room room, List<String> ids);

    void onPeersDisconnected(Room room, List<String> ids);

    void onPeerLeft(Room room, List<String> ids);

    void onDisconnectedFromRoom(Room room);

    void onPeerJoined(Room room, List<String> ids);
}
