// Stand-in for the Firebase Analytics SDK (not on Maven Central): logs events and screens instead of sending them.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs "logEvent <name> {key=value, ...}", keys sorted. */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + values);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Log.d("FirebaseAnalytics", "setCurrentScreen " + screenName + " " + screenClassOverride);
    }
}
