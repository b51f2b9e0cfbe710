// Stand-in for the Play Games SDK (not on Maven Central): boards in memory; loads snapshot them when called.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static final class LoadScoresResult {
        private final LeaderboardScoreBuffer scores;

        LoadScoresResult(LeaderboardScoreBuffer scores) { this.scores = scores; }

        public LeaderboardScoreBuffer getScores() { return scores; }

        public Status getStatus() { return new Status(0); }

        /**
         * Does nothing, whereas the real result releases its score buffer.
         */
        public void release() {
        }
    }

    public static final class LoadPlayerScoreResult {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) { this.score = score; }

        public LeaderboardScore getScore() { return score; }

        public Status getStatus() { return new Status(0); }
    }

    private static final Map<String, List<LeaderboardScore>> others = new HashMap<>();
    private static final Map<String, Long> best = new HashMap<>();

    /** Test hook: another player's score on a board. */
    public static void addScore(String leaderboardId, String playerName, String iconUrl, long score) {
        others.computeIfAbsent(leaderboardId, k -> new ArrayList<>()).add(new LeaderboardScore(playerName, iconUrl, score, 0, false));
    }

    public static void reset() {
        others.clear();
        best.clear();
    }

    public void submitScore(GoogleApiClient c, String leaderboardId, long score) {
        Log.d("PlayGames", "submitScore " + leaderboardId + " " + score);
        // Keeps the highest score, while Play Games follows each board's sort order, which may
        // favour lower scores.
        best.merge(leaderboardId, score, Math::max);
    }

    public Intent getLeaderboardIntent(GoogleApiClient c, String leaderboardId, int timeSpan, int collection) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient c, String leaderboardId, int span,
            int collection, int maxResults) {
        return loadMoreScores(c, new LeaderboardScoreBuffer(leaderboardId, new ArrayList<>()), maxResults, 0);
    }

    /**
     * forceReload is ignored, unlike Play Games, where true bypasses cached data.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient c, String leaderboardId, int span,
            int collection, int maxResults, boolean forceReload) {
        return loadTopScores(c, leaderboardId, span, collection, maxResults);
    }

    /**
     * pageDirection is ignored: each call only appends the next entries and never loads a previous
     * page.
     */
    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient c, LeaderboardScoreBuffer buffer,
            int maxResults, int pageDirection) {
        List<LeaderboardScore> all = board(buffer.boardId);
        List<LeaderboardScore> grown = new ArrayList<>(buffer.scores);
        int from = Math.min(grown.size(), all.size());
        grown.addAll(all.subList(from, Math.min(from + maxResults, all.size())));
        return pending(new LoadScoresResult(new LeaderboardScoreBuffer(buffer.boardId, grown)));
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient c,
            String leaderboardId, int span, int collection) {
        LeaderboardScore mine = null;
        for (LeaderboardScore s : board(leaderboardId)) {
            if (s.mine) mine = s;
        }
        return pending(new LoadPlayerScoreResult(mine));
    }

    // Entries best first, ranked 1..n; span and collection are ignored.
    private static List<LeaderboardScore> board(String id) {
        List<LeaderboardScore> rows = new ArrayList<>(others.getOrDefault(id, new ArrayList<>()));
        if (best.containsKey(id)) rows.add(new LeaderboardScore(Players.PLAYER_NAME, Players.PLAYER_ICON, best.get(id), 0, true));
        rows.sort((a, b) -> Long.compare(b.score, a.score));
        List<LeaderboardScore> out = new ArrayList<>();
        for (LeaderboardScore r : rows) out.add(new LeaderboardScore(r.name, r.icon, r.score, out.size() + 1, r.mine));
        return out;
    }

    private static <R> PendingResult<R> pending(R result) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
