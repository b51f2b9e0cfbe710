// Stand-in for the Play Games SDK (not on Maven Central): connects unless a test set a failure.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { client.callbacks = c; return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { client.failed = l; return this; }

        /**
         * The API is ignored, so build() succeeds without any, unlike Play services, which
         * requires at least one addApi call.
         */
        public Builder addApi(Api api) { return this; }

        public Builder addScope(Scope scope) { return this; }

        public GoogleApiClient build() { return client; }
    }

    private static ConnectionResult nextFailure;
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failed;
    private boolean connected;
    private boolean connecting;
    private int attempt;

    /** Test hook: the next connect() of any client fails with this result. */
    public static void setNextConnectionFailure(ConnectionResult result) { nextFailure = result; }

    public static void reset() { nextFailure = null; }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        ConnectionResult failure = nextFailure;
        nextFailure = null;
        int id = ++attempt;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id != attempt) return; // disconnected meanwhile
            connecting = false;
            connected = failure == null;
            if (connected && callbacks != null) callbacks.onConnected(null);
            if (!connected && failed != null) failed.onConnectionFailed(failure);
        });
    }

    public void disconnect() {
        attempt++;
        connected = false;
        connecting = false;
    }

    public boolean isConnected() { return connected; }

    public boolean isConnecting() { return connecting; }
}
