// Stand-in for the Play Games SDK (not on Maven Central): Play services are available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static int code;

    public static GoogleApiAvailability getInstance() { return new GoogleApiAvailability(); }

    /** Test hook: the code every later check returns, until reset(). */
    public static void setAvailabilityCode(int c) { code = c; }

    public static void reset() { code = ConnectionResult.SUCCESS; }

    public int isGooglePlayServicesAvailable(Context context) { return code; }
}
