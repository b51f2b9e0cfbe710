// Stand-in for the Facebook SDK: an invite to the app.
package com.facebook.share.model;

public class AppInviteContent {
    String applinkUrl, previewImageUrl;

    public String getApplinkUrl() { return applinkUrl; }
    public String getPreviewImageUrl() { return previewImageUrl; }

    public static class Builder extends AppInviteContent {
        public Builder setApplinkUrl(String v) { applinkUrl = v; return this; }
        public Builder setPreviewImageUrl(String v) { previewImageUrl = v; return this; }
        /**
         * build returns the builder itself. The SDK returns a separate object.
         */
        public AppInviteContent build() { return this; }
    }
}
