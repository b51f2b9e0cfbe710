// Stand-in for the Play Games SDK (not on Maven Central): the listeners of a room to create.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class RoomConfig {
    public static final class Builder {
        private final RoomConfig config = new RoomConfig();

        /**
         * The criteria are dropped, so they never affect matching, unlike Play Games.
         */
        public Builder setAutoMatchCriteria(Bundle criteria) { return this; }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener l) { config.messages = l; return this; }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener l) { config.status = l; return this; }

        public RoomConfig build() { return config; }
    }

    RoomUpdateListener updates;
    RealTimeMessageReceivedListener messages;
    RoomStatusUpdateListener status;

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle b = new Bundle();
        b.putInt("min", minAutoMatchPlayers);
        b.putInt("max", maxAutoMatchPlayers);
        b.putLong("mask", exclusiveBitMask);
        return b;
    }

    public static Builder builder(RoomUpdateListener listener) {
        Builder b = new Builder();
        b.config.updates = listener;
        return b;
    }
}
