// Stand-in for the Play Games SDK (not on Maven Central): status codes.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
