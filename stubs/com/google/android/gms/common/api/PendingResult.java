// Stand-in for the Play Games SDK (not on Maven Central): a result delivered on the main looper.
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<R> callback);
}
