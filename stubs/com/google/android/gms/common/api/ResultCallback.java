// Stand-in for the Play Games SDK (not on Maven Central): receives a result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
