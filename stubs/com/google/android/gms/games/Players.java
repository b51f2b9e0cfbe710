// Stand-in for the Play Games SDK (not on Maven Central): the fixed signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public static final String PLAYER_ID = "me";
    public static final String PLAYER_NAME = "Test Player";
    public static final String PLAYER_ICON = "content://playgames.stub/avatar/me.png";
    private static final Player ME = new Player();

    public Player getCurrentPlayer(GoogleApiClient c) {
        return c != null && c.isConnected() ? ME : null;
    }
}
