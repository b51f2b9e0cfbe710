// Stand-in for the Play Games SDK (not on Maven Central): a connection outcome; resolving starts sign-in.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int RESOLUTION_REQUIRED = 6;
    private final int errorCode;
    private final boolean resolution;

    public ConnectionResult(int errorCode, boolean hasResolution) {
        this.errorCode = errorCode;
        this.resolution = hasResolution;
    }

    public int getErrorCode() { return errorCode; }

    public boolean hasResolution() { return resolution; }

    /**
     * Launches a fixed sign-in intent action, unlike Play services, which sends this result's own
     * PendingIntent.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!resolution) throw new IntentSender.SendIntentException("no resolution");
        activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
    }
}
