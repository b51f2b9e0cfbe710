// Stand-in for the Play Games SDK (not on Maven Central): received bytes.
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private final byte[] data;

    RealTimeMessage(byte[] data) { this.data = data; }

    public byte[] getMessageData() { return data; }
}
