// Stand-in for the Facebook SDK: opens the invite screen.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int INVITE_REQUEST_CODE = 64202;

    public static class Result {}

    private final Activity activity;

    public AppInviteDialog(Activity activity) { this.activity = activity; }

    /**
     * Unlike the SDK, this accepts only CallbackManager.Impl. Any other manager fails the cast.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) manager).register(INVITE_REQUEST_CODE, callback, new Result());
    }

    public void show(AppInviteContent c) {
        Log.i("Facebook", "invite " + c.getApplinkUrl());
        activity.startActivityForResult(new Intent("com.facebook.APP_INVITE").putExtra("applink_url",
                c.getApplinkUrl()).putExtra("preview_image_url", c.getPreviewImageUrl()), INVITE_REQUEST_CODE);
    }
}
