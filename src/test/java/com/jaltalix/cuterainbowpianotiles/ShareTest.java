/*
 * Tests SocialShareLibrary's Facebook share, Facebook invite, system chooser and Twitter paths
 * under Robolectric. Each case calls a share method, takes the intent that nextStarted returns,
 * and checks its action, its extras and the platform that getSharePlatform reports. It then feeds
 * a result back for that intent and checks what NativeGame.calls recorded. The expected Facebook
 * actions and extras match those that the ShareDialog and AppInviteDialog classes shown here
 * build. CallbackManager.Impl sends a result with an error_message extra to onError, RESULT_OK to
 * onSuccess, and any other result to onCancel.
 */
package com.jaltalix.cuterainbowpianotiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.fenvotor.toolkit.SocialShareLibrary;

public class ShareTest extends AppTestCase {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so files made by png() do not
     * carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the fixed Base64 bytes to p.png in the temporary folder and returns that file.
     * TemporaryFolder.newFile fails if the name already exists, so call this at most once per
     * test.
     */
    private File png() throws Exception {
        File f = tmp.newFile("p.png");
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return f;
    }

    /**
     * Robolectric's receiveResult finds the request code under which this exact intent was started
     * for a result, then calls the activity's onActivityResult with it. A result therefore reaches
     * whichever callback was registered for that code.
     */
    private void result(Intent started, int code, Intent data) {
        shadowOf(activity).receiveResult(started, code, data);
    }

    @Test
    public void facebookShareOfLinkWebImageAndPhotoReportsSuccessAndError() throws Exception {
        // A null image gives a plain link share, so the image_url extra must be absent.
        SocialShareLibrary.facebookShare("T", "https://x.io", null, "d");
        Intent link = nextStarted();
        assertEquals("com.facebook.SHARE", link.getAction());
        assertEquals("T", link.getStringExtra("title"));
        assertEquals("https://x.io", link.getStringExtra("link"));
        assertNull(link.getStringExtra("image_url"));
        assertEquals(SocialShareLibrary.SHARE_PLATFORM_FACEBOOK, SocialShareLibrary.getSharePlatform());
        // No data means no error message, so RESULT_OK goes to onSuccess.
        result(link, Activity.RESULT_OK, null);
        assertTrue(NativeGame.calls.contains("onShareSuccess"));

        SocialShareLibrary.facebookShare("T", "https://x.io", "https://x.io/i.png", "d");
        Intent web = nextStarted();
        assertEquals("https://x.io/i.png", web.getStringExtra("image_url"));
        // Clearing first means the assertFalse on onShareSuccess below sees only this share's
        // result and not the earlier success.
        NativeGame.calls.clear();
        // The error_message extra wins over the result code: the route calls onError with "boom",
        // and the library is expected to report it as "onShareError:boom".
        result(web, Activity.RESULT_CANCELED, new Intent().putExtra(CallbackManager.EXTRA_ERROR_MESSAGE, "boom"));
        assertTrue(NativeGame.calls.contains("onShareError:boom"));
        assertFalse(NativeGame.calls.contains("onShareSuccess"));

        // A local file path in place of an image URL should switch to a photo share. ShareDialog
        // then sends the caption as the title and sets has_photo.
        SocialShareLibrary.facebookShare("P", "https://x.io", png().getPath(), "d");
        Intent photo = nextStarted();
        assertEquals("P", photo.getStringExtra("title"));
        assertTrue(photo.getBooleanExtra("has_photo", false));
        NativeGame.calls.clear();
        result(photo, Activity.RESULT_OK, null);
        assertTrue(NativeGame.calls.contains("onShareSuccess"));
    }

    @Test
    public void inviteFriendSuccessReachesOnInviteSuccessOnce() {
        // The earlier share is there so that the invite result below is still counted exactly once
        // (frequency 1) after a share has already run.
        SocialShareLibrary.facebookShare("T", "https://x.io", null, "d"); // an earlier share in the session
        nextStarted();
        SocialShareLibrary.inviteFriend("https://x.io/app", "https://x.io/p.png");
        Intent invite = nextStarted();
        assertEquals("com.facebook.APP_INVITE", invite.getAction());
        assertEquals("https://x.io/app", invite.getStringExtra("applink_url"));
        assertEquals("https://x.io/p.png", invite.getStringExtra("preview_image_url"));
        result(invite, Activity.RESULT_OK, null);
        assertEquals(1, Collections.frequency(NativeGame.calls, "onInviteSuccess"));
    }

    @Test
    public void systemShareOpensChooserWithImageTextAndTitle() throws Exception {
        File image = png();
        // Arguments go in as title, image path, text. The title comes back as EXTRA_SUBJECT.
        SocialShareLibrary.systemShare("Title", image.getPath(), "Text");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser intent carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(SocialShareLibrary.SHARE_PLATFORM_SYSTEM, SocialShareLibrary.getSharePlatform());
    }

    @Test
    public void twitterShareComposesTweetAndResultOkReachesOnShareSuccess() throws Exception {
        File image = png();
        SocialShareLibrary.twitterShare("T", "https://x.io", image.getPath());
        Intent tweet = nextStarted();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        // The send is pinned to the Twitter app's package rather than opened through a chooser.
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("T https://x.io", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(SocialShareLibrary.SHARE_PLATFORM_TWITTER, SocialShareLibrary.getSharePlatform());
        result(tweet, Activity.RESULT_OK, null);
        assertTrue(NativeGame.calls.contains("onShareSuccess"));

        SocialShareLibrary.twitterShare("T", "https://x.io", null);
        // With a null image the tweet carries no stream extra at all.
        assertFalse(nextStarted().hasExtra(Intent.EXTRA_STREAM));
    }
}
