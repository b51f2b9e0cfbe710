// Stand-in for the Play Games SDK (not on Maven Central): a room member.
package com.google.android.gms.games.multiplayer;

public interface Participant {
    String getParticipantId();

    String getDisplayName();

    String getIconImageUrl();

    boolean isConnectedToRoom();
}
