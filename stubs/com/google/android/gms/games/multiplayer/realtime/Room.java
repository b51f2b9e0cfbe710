// Stand-in for the Play Games SDK (not on Maven Central): this player and one opponent.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Arrays;

public final class Room {
    static final class Member implements Participant {
        final String id;
        final String name;
        final String icon;
        boolean connected;

        Member(String id, String name, String icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }

        public String getParticipantId() { return id; }

        public String getDisplayName() { return name; }

        public String getIconImageUrl() { return icon; }

        public boolean isConnectedToRoom() { return connected; }
    }

    private final String id;
    final RoomConfig config;
    final Member me = new Member("p_" + Players.PLAYER_ID, Players.PLAYER_NAME, Players.PLAYER_ICON);
    final Member opponent;

    Room(String id, RoomConfig config, Member opponent) {
        this.id = id;
        this.config = config;
        this.opponent = opponent;
    }

    public String getRoomId() { return id; }

    /**
     * Only the fixed signed-in player id maps; the opponent's player id gives null here.
     */
    public String getParticipantId(String playerId) {
        return Players.PLAYER_ID.equals(playerId) ? me.id : null;
    }

    public Participant getParticipant(String participantId) {
        return me.id.equals(participantId) ? me : opponent.id.equals(participantId) ? opponent : null;
    }

    public ArrayList<Participant> getParticipants() { return new ArrayList<>(Arrays.asList(me, opponent)); }
}
