// Stand-in for the Play Games SDK (not on Maven Central): entry points to in-memory games services.
package com.google.android.gms.games;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final Players Players = new Players();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    /** Test hook: clears scores, achievements, rooms, opponent and all pending hooks. */
    public static void reset() {
        com.google.android.gms.games.leaderboard.Leaderboards.reset();
        com.google.android.gms.games.achievement.Achievements.reset();
        com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer.reset();
        GoogleApiClient.reset();
        GoogleApiAvailability.reset();
    }
}
