// Stand-in for the Play Games SDK (not on Maven Central): achievements kept in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {
    private static final Set<String> unlocked = new HashSet<>();
    private static final Map<String, Integer> steps = new HashMap<>();

    public void unlock(GoogleApiClient c, String id) {
        Log.d("PlayGames", "unlock " + id);
        unlocked.add(id);
    }

    public void increment(GoogleApiClient c, String id, int count) {
        // Steps add up with no cap at the achievement's total, unlike the real service.
        Log.d("PlayGames", "increment " + id + " by " + count + " to " + steps.merge(id, count, Integer::sum));
    }

    public Intent getAchievementsIntent(GoogleApiClient c) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    /** Test hook. */
    public static boolean isUnlocked(String id) { return unlocked.contains(id); }

    /** Test hook: total steps incremented for this id (0 if none). */
    public static int getSteps(String id) { return steps.getOrDefault(id, 0); }

    public static void reset() {
        unlocked.clear();
        steps.clear();
    }
}
