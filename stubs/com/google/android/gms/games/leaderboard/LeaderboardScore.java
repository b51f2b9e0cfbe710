// Stand-in for the Play Games SDK (not on Maven Central): one ranked board entry.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {
    final String name;
    final String icon;
    final long score;
    final long rank;
    final boolean mine;

    LeaderboardScore(String name, String icon, long score, long rank, boolean mine) {
        this.name = name;
        this.icon = icon;
        this.score = score;
        this.rank = rank;
        this.mine = mine;
    }

    public String getScoreHolderDisplayName() { return name; }

    public long getRawScore() { return score; }

    /**
     * Returns the bare number, where Play Games returns a formatted, localized rank string.
     */
    public String getDisplayRank() { return String.valueOf(rank); }

    public long getRank() { return rank; }

    public String getScoreHolderIconImageUrl() { return icon; }
}
