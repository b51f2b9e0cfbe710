// Stand-in for the Facebook SDK: one picture to share.
package com.facebook.share.model;

public class SharePhotoContent {
    SharePhoto photo;

    public SharePhoto getPhoto() { return photo; }

    public static class Builder extends SharePhotoContent {
        /**
         * Keeps only the last photo; the SDK keeps them all.
         */
        public Builder addPhoto(SharePhoto v) { photo = v; return this; }
        public SharePhotoContent build() { return this; }
    }
}
