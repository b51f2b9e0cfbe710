// Stand-in for the Facebook SDK: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    String title;
    Uri url, imageUrl;

    public String getContentTitle() { return title; }
    public Uri getContentUrl() { return url; }
    public Uri getImageUrl() { return imageUrl; }

    public static class Builder extends ShareLinkContent {
        public Builder setContentTitle(String v) { title = v; return this; }
        public Builder setContentUrl(Uri v) { url = v; return this; }
        public Builder setImageUrl(Uri v) { imageUrl = v; return this; }
        /**
         * The description is dropped here. The SDK's builder keeps it.
         */
        public Builder setContentDescription(String v) { return this; }
        public ShareLinkContent build() { return this; }
    }
}
