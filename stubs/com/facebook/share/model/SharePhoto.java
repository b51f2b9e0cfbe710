// Stand-in for the Facebook SDK: a picture and caption.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    Bitmap bitmap;
    String caption;

    public Bitmap getBitmap() { return bitmap; }
    public String getCaption() { return caption; }

    public static class Builder extends SharePhoto {
        public Builder setBitmap(Bitmap v) { bitmap = v; return this; }
        public Builder setCaption(String v) { caption = v; return this; }
        /**
         * build returns the builder itself, unlike the SDK.
         */
        public SharePhoto build() { return this; }
    }
}
