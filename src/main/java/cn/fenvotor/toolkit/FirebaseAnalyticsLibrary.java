/*
 * Static wrapper that sends events and screen names to Firebase Analytics, posting each call to
 * the UI thread of the activity passed to init. Call init first: until then the two event methods
 * drop events silently, while trackScreen has no such guard.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsLibrary {

    /**
     * Null until init runs; the event methods check it before posting.
     */
    static FirebaseAnalytics mFirebaseAnalytics;
    static Activity mActivity = null;

    public static void init(Activity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public static void trackEvent(final String eventName) {
        if (mFirebaseAnalytics != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle eventB = new Bundle();
                    // Every event goes out under the single name "select_content", with the
                    // caller's string in the "event" parameter.
                    eventB.putString("event", eventName);
                    mFirebaseAnalytics.logEvent("select_content", eventB);
                }
            });
        }
    }

    public static void trackEventValue(final String key, final String value) {
        if (mFirebaseAnalytics != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle eventB = new Bundle();
                    // The caller's key becomes the parameter name; for example, key "level" with
                    // value "3" logs select_content with level=3.
                    eventB.putString(key, value);
                    mFirebaseAnalytics.logEvent("select_content", eventB);
                }
            });
        }
    }

    /**
     * 页面统计
     * @param screenName 页面名
     */
    public static void trackScreen(final String screenName) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseAnalytics.setCurrentScreen(mActivity, screenName, null);
            }
        });
    }
}
