// Stand-in for the Facebook SDK: opens the share screen.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.*;
import java.util.Objects;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 64201;

    public enum Mode { AUTOMATIC }

    private final Activity activity;

    public ShareDialog(Activity activity) { this.activity = activity; }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) manager).register(SHARE_REQUEST_CODE, callback, new Sharer.Result());
    }

    /**
     * The mode is ignored here. In the SDK, it picks how the dialog is shown.
     */
    public void show(ShareLinkContent c, Mode mode) {
        show(c.getContentTitle(), c.getContentUrl(), c.getImageUrl(), false);
    }

    public void show(SharePhotoContent c, Mode mode) {
        show(c.getPhoto().getCaption(), null, null, c.getPhoto().getBitmap() != null);
    }

    private void show(String title, Object link, Object image, boolean photo) {
        Log.i("Facebook", "share " + title + " " + link + " " + image + " " + photo);
        activity.startActivityForResult(new Intent("com.facebook.SHARE").putExtra("title", title)
                .putExtra("link", Objects.toString(link, null))
                .putExtra("image_url", Objects.toString(image, null)).putExtra("has_photo", photo), SHARE_REQUEST_CODE);
    }
}
