// Stand-in for the Play Games SDK (not on Maven Central): loaded entries of one board.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public final class LeaderboardScoreBuffer {
    final String boardId;
    final List<LeaderboardScore> scores;

    LeaderboardScoreBuffer(String boardId, List<LeaderboardScore> scores) {
        this.boardId = boardId;
        this.scores = scores;
    }

    public int getCount() { return scores.size(); }

    public LeaderboardScore get(int i) { return scores.get(i); }
}
