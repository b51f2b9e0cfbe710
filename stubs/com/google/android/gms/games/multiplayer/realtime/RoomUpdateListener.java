// Stand-in for the Play Games SDK (not on Maven Central): hears room creation and leaving.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);

    void onRoomCreated(int statusCode, Room room);
}
