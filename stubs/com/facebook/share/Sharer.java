// Stand-in for the Facebook SDK: the share result type.
package com.facebook.share;

public interface Sharer {
    /**
     * Has no post ID, unlike the SDK's Result.
     */
    class Result {}
}
