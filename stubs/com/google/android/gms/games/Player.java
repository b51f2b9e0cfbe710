// Stand-in for the Play Games SDK (not on Maven Central): the signed-in player.
package com.google.android.gms.games;

public final class Player {
    Player() {
    }

    public String getPlayerId() { return Players.PLAYER_ID; }

    public String getDisplayName() { return Players.PLAYER_NAME; }

    public String getIconImageUrl() { return Players.PLAYER_ICON; }
}
