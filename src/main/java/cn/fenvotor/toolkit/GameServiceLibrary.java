/*
 * Exposes static Google Play Games calls for achievements and leaderboards, built on a
 * GameAPIConnect whose client must already be connected. init must run first. Until then, and
 * whenever the client is disconnected, each public action does nothing and the two getters just
 * return what their caches hold. Score and rank reads are asynchronous: the getter starts a load
 * and returns the value stored by an earlier callback, while the new callback updates a shared map
 * for the next call. A private chain pages through a leaderboard through recursive loadMoreScores
 * callbacks, counting down the static page field, then logs the final page as JSON.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.gson.Gson;

import java.util.Map;

import org.cocos2dx.cpp.Player;
import org.cocos2dx.cpp.PlayerList;

//game service api access (achievement/leaderboard)
public class GameServiceLibrary {
    /**
     * Request codes passed to startActivityForResult for the leaderboard and achievement screens.
     * GameAPIConnect.onActivityResult only reacts to its own sign-in code 1000, so it ignores
     * results carrying these codes.
     */
    public static final int REQUEST_LEADERBOARD = 2001;
    public static final int REQUEST_ACHIEVEMENTS = 2002;

    /**
     * Both are set only by init, and the public methods check the ones they use for null before
     * calling the API.
     */
    private static GameAPIConnect mGameAPIConnect = null;
    private static Activity mActivity = null;
    /**
     * Keys are leaderboard IDs and values are numbers held as decimal strings. Entries are written
     * only inside result callbacks and are never cleared, so a value survives a later disconnect.
     */
    private static Map<String, String> mTopScoresMap = new ArrayMap<String, String>();//用于缓存榜单分数信息
    private static Map<String, String> mLeaderboardRankMap = new ArrayMap<String, String>();//用于缓存玩家名次信息
    /**
     * A value of 1 makes loadTopScores fetch just the top entry, which getTopScore reads at index
     * 0.
     */
    private static int mTopN = 1;//用于设定读取排行榜前N名
    /**
     * listPlayerInfos resets this to 25, and each loadMoreScores callback decrements it once. When
     * it reaches 0 the chain stops and prints.
     */
    private static int page = 25;//要读取的排行榜页数

    /**
     * GameAPIConnect owns the connection lifecycle, and this class only borrows its client.
     */
    public static void init(Activity target, GameAPIConnect connect) {
        mActivity = target;
        mGameAPIConnect = connect;
    }

    /**
     * Returns false before init, because it checks against the Activity given to init.
     */
    public static boolean isGooglePlayServicesAvailable() {
        boolean result = false;
        if (mActivity != null) {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int errorCode = googleAPI.isGooglePlayServicesAvailable(mActivity);
            if (errorCode == ConnectionResult.SUCCESS) result = true;
        }
        return result;
    }

    /**
     * Fire-and-forget: no result callback is attached, so a rejected submission is not reported.
     * While disconnected, the score is dropped rather than queued.
     */
    public static void submitScore(String leaderboardId, int score) {
        if (mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            try {
                Games.Leaderboards.submitScore(mGameAPIConnect.getGoogleApiClient(), leaderboardId, score);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void showLeaderboard(final String leaderboardId) {
        if (mActivity != null && mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            // The intent is built and launched inside a Runnable on the UI thread, showing the
            // all-time public variant.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGameAPIConnect.getGoogleApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC), REQUEST_LEADERBOARD);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    public static void unlockAchievement(String achievementId) {
        if (mActivity != null && mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            try {
                Games.Achievements.unlock(mGameAPIConnect.getGoogleApiClient(), achievementId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void incrementAchievement(String achievementId, int count) {
        if (mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            try {
                Games.Achievements.increment(mGameAPIConnect.getGoogleApiClient(), achievementId, count);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void showAchievement() {
        if (mActivity != null && mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            try {
                // Unlike showLeaderboard, this launches on the calling thread.
                mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGameAPIConnect.getGoogleApiClient()), REQUEST_ACHIEVEMENTS);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached score from an earlier load, not from the load started here. The first
     * call for an ID returns null. Example: call one returns null and starts a load whose callback
     * stores "1200", and call two then returns "1200" while starting another refresh.
     */
    public static String getTopScore(final String leaderboardId) {
        if (mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            try {
                PendingResult<Leaderboards.LoadScoresResult> result = Games.Leaderboards.loadTopScores(mGameAPIConnect.getGoogleApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, mTopN);
                result.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                    @Override
                    public void onResult(final Leaderboards.LoadScoresResult result) {
                        try {
                            final int size = result.getScores().getCount();
                            // An empty leaderboard leaves any earlier cached value in place.
                            if (size > 0) {
                                LeaderboardScore lbs = result.getScores().get(0);
                                String score = String.valueOf(lbs.getRawScore());
                                mTopScoresMap.put(leaderboardId, score);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Frees the result's score buffer whether or not reading it succeeded.
                            result.release();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mTopScoresMap.get(leaderboardId);
    }

    /**
     * Follows the same cache-then-load pattern as getTopScore, for the current player's all-time
     * public rank. It returns null until some callback has stored a rank for this ID.
     */
    public static String getLeaderboardRank(final String leaderboardId) {
        if (mGameAPIConnect != null && mGameAPIConnect.isConnected()) {
            try {
                PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameAPIConnect.getGoogleApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
                result.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(final Leaderboards.LoadPlayerScoreResult scoreResult) {
                        try {
                            if (scoreResult != null && scoreResult.getScore() != null) {
                                String rankDisplay = scoreResult.getScore().getDisplayRank();
                                long rank = scoreResult.getScore().getRank();
                                // The numeric rank is stored, and only when a display rank exists.
                                // A null result or score stores nothing.
                                if (rankDisplay != null) mLeaderboardRankMap.put(leaderboardId, String.valueOf(rank));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return mLeaderboardRankMap.get(leaderboardId);
    }

    /**
     * Starts the paged scan. The first load asks for 20 top scores with forceReload set to true,
     * then hands its buffer to listMorePlayer.
     */
    private static void listPlayerInfos(final String leaderboardId) {
        page = 25;
        if (null != mGameAPIConnect) {
            if (mGameAPIConnect.isConnected()) {
                try {
                    PendingResult<Leaderboards.LoadScoresResult> result = Games.Leaderboards.loadTopScores(mGameAPIConnect.getGoogleApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 20, true);
                    result.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                        @Override
                        public void onResult(final Leaderboards.LoadScoresResult result) {
                            if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && result.getScores() != null) {
                                listMorePlayer(result.getScores());
                                result.release();
                            } else {
                                Log.i("GameService", "listPlayerInfos Fail!");
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns the given result's entries into Player objects and logs them as Gson JSON in batches.
     * count starts at 50 and drops after each entry, so the first flush is at index 50 (51
     * entries), the next at index 100 (50 entries), and a last one at the final index. A
     * single-entry result never flushes, because i must exceed 0.
     */
    private static void printPlayers(Leaderboards.LoadScoresResult loadResult) {
        try {
            PlayerList playerList = new PlayerList();
            final int size = loadResult.getScores().getCount();
            int count = 50;
            for (int i = 0; i < size; i++) {
                LeaderboardScore lbs = loadResult.getScores().get(i);
                String displayName = lbs.getScoreHolderDisplayName();
                String image = lbs.getScoreHolderIconImageUrl();

                Player p = new Player();
                p.avatar = image;
                p.name = displayName;
                playerList.player_list.add(p);

                if (i > 0 && ((i == size - 1) || (count == 0))) {
                    count = 50;
                    Gson gson = new Gson();
                    String output = gson.toJson(playerList);
                    Log.i("Players", output);
                    playerList.player_list.clear();
                }

                count--;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each successful callback recurses with the new buffer, asking for 20 more scores. With page
     * starting at 25, the first 24 callbacks recurse and the 25th brings page to 0, so only that
     * last result reaches printPlayers. A failed page ends the chain without printing.
     */
    private static void listMorePlayer(LeaderboardScoreBuffer buffer) {
        Games.Leaderboards.loadMoreScores(mGameAPIConnect.getGoogleApiClient(), buffer, 20, 0).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(final Leaderboards.LoadScoresResult result) {
                page--;
                if (page > 0) {
                    if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && result.getScores() != null) {
                        listMorePlayer(result.getScores());
                    } else {
                        Log.i("GameService", "listPlayerInfos Fail!");
                    }
                } else {
                    Log.i("GameService", "reach the last page");
                    printPlayers(result);
                }
                result.release();
            }
        });
    }
}
