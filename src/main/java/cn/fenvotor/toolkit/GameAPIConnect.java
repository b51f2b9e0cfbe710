package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Google game service api connect library
 *
 * To make it work, forward these calls from the main Activity:
 * 1. call onStart from the Activity's onStart method
 * 2. call onStop from the Activity's onStop method
 * 3. call onActivityResult from the Activity's onActivityResult method
 *
 * connectForcely connects like onStart, but also shows the resolution
 * for any resolvable connection failure.
 */
public class GameAPIConnect {
    /**
     * game connect event listener
     */
    public interface OnGameAPIConnectedListener {
        public void onConnected(boolean hasConnected);
    }

    /**
     * Request code passed to startResolutionForResult; onActivityResult only reconnects when the
     * returned request matches it.
     */
    private static final int RC_SIGN_IN = 1000;
    private GoogleApiClient mGoogleApiClient = null;
    private Activity mActivity = null;
    /**
     * Set by connectForcely and never cleared, so once set every later resolvable failure shows
     * its resolution, not just SIGN_IN_REQUIRED.
     */
    private boolean mIsGameResolutionApplied = false;
    private OnGameAPIConnectedListener mGameAPIConnectListener = null;

    /**
     * google play game api connect callback
     */
    private GoogleApiClient.ConnectionCallbacks mCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        // Reports success to the listener, if one is set, each time the client connects, including
        // reconnects.
        public void onConnected(Bundle connectionHint) {
            Log.d("Game Service", "Game service Connected!");
            if (mGameAPIConnectListener != null) mGameAPIConnectListener.onConnected(true);
        }

        public void onConnectionSuspended(int cause) {
            // Attempting to re-connect
            Log.d("Game Service", "game service connection Suspended: " + cause);
            // Reconnects right away on suspension; the listener is not told about the suspension
            // itself.
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mFailListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.d("Game Service", "onConnectionFailed");
            // The listener hears false on every failure, even one that goes on to show a
            // resolution and may connect later.
            if (mGameAPIConnectListener != null) mGameAPIConnectListener.onConnected(false);
            // A sign-in failure with a resolution always shows the sign-in flow; other resolvable
            // failures only do so after connectForcely.
            if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED && connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(mActivity, RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    // Resolution intent could not be started, try connecting again
                    mGoogleApiClient.connect();
                }

            } else if (mIsGameResolutionApplied && connectionResult.hasResolution()) {
                try {
                    connectionResult.startResolutionForResult(mActivity, RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    // Resolution intent could not be started, try connecting again
                    mGoogleApiClient.connect();
                }
            }
        }
    };

    /**
     * The client is built here but not connected; connecting starts from onStart or
     * connectForcely.
     */
    public GameAPIConnect(Activity target) {
        // create Google api client
        mActivity = target;
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity).addConnectionCallbacks(mCallbacks)
                .addOnConnectionFailedListener(mFailListener).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * network connectivity test
     * @return true(OK)/false(Fail)
     */
    public boolean isNetworkConnected() {
        boolean result = false;
        if (mActivity != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Stays false when there is no active network or the service lookup throws.
                if (networkInfo != null) result = networkInfo.isAvailable();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Play Service Availability checking
     * @return true(OK)/false(Fail)
     */
    public boolean isGooglePlayServicesAvailable() {
        boolean result = false;
        if (mActivity != null) {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int errorCode = googleAPI.isGooglePlayServicesAvailable(mActivity);
            if (errorCode == ConnectionResult.SUCCESS) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The client is connected or not
     * @return true(connected)/false(not connected)
     */
    public boolean isConnected() {
        // Returns false rather than throwing when no client exists.
        return (mGoogleApiClient != null) ? mGoogleApiClient.isConnected() : false;
    }

    /**
     * User Sign-in
     */
    public void onStart() {
        if (mGoogleApiClient != null) mGoogleApiClient.connect();
    }

    /**
     * User Sign-out
     */
    public void onStop() {
        // Only disconnects a connected client; a connect still in progress is left running.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Sets the flag before connecting so that a failure from this very attempt already shows its
     * resolution.
     */
    public void connectForcely() {
        mIsGameResolutionApplied = true;
        onStart();
    }

    /**
     * Sets the listener notified when connecting succeeds or fails
     */
    public void setOnGameServiceConnectedListener(OnGameAPIConnectedListener listener) {
        mGameAPIConnectListener = listener;
    }

    /**
     * Only an OK result for RC_SIGN_IN triggers a reconnect; a cancelled sign-in leaves the client
     * disconnected with no further callback.
     */
    public void onActivityResult(int request, int response, Intent data) {
        try {
            if (request == RC_SIGN_IN) {
                if (response == Activity.RESULT_OK) {
                    // Skips connect while a connection attempt is already running, avoiding a
                    // second overlapping attempt.
                    if (!mGoogleApiClient.isConnecting()) {
                        mGoogleApiClient.connect();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
