/*
 * Tests FunctionLibrary, the static helper the native game calls for ads, Umeng analytics,
 * screenshots, sharing, store links, email, toasts, vibration, installed apps, a device id and the
 * MobVista app wall. Each test calls a static method, drains the main looper where the helper
 * posts work, and checks the visible result: the banner view, the next started Intent, shadowed
 * system services, files on disk, or log lines tagged AdMob or MobclickAgent. Static settings such
 * as the secondary ad ids stay in force for the rest of a test once set.
 */
package com.jaltalix.cuterainbowpianotiles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.FunctionLibrary;

public class FunctionLibraryTest extends AppTestCase {
    /**
     * Walks the view tree: the activity's content frame holds the FrameLayout AppActivity set,
     * whose first child is the banner AdView; any other layout makes these casts fail.
     */
    private static AdView banner(Activity a) {
        FrameLayout content = a.findViewById(android.R.id.content);
        return (AdView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
    }

    private static int gravity(View v) {
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    @Test
    public void bannerShowsMovesAndHides() {
        AdView view = banner(activity);
        // Already recorded during startup, because the banner loaded while AppActivity was
        // created.
        assertTrue(NativeGame.calls.contains("onBannerShow"));
        FunctionLibrary.setBannerVisible(true);
        FunctionLibrary.setBannerIsTop(true);
        // Alignment 0 gives LEFT and 2 gives RIGHT, while setBannerIsTop chooses TOP or BOTTOM, as
        // the two gravity checks show.
        FunctionLibrary.setHorizontalAlignment(0);
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(Gravity.LEFT | Gravity.TOP, gravity(view));
        // While shown the height is the smart banner's pixel height; once hidden it is 0.
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity), FunctionLibrary.getBannerHeight(), 0);
        FunctionLibrary.setBannerIsTop(false);
        FunctionLibrary.setHorizontalAlignment(2);
        FunctionLibrary.setBannerVisible(false);
        idle();
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, gravity(view));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, FunctionLibrary.getBannerHeight(), 0);
        // Built with a null banner unit id and only an interstitial unit.
        new AdmobLibrary(activity, new FrameLayout(activity), null, "full-only").setHorizontalAlignment(1);
        idle(); // with no banner there is nothing to align, and no crash
    }

    @Test
    public void bannerWithNoFillIsReplacedBySecondaryUnit() {
        // The next banner load fails with no fill, so the second activity's banner fails when the
        // looper runs; secondary ids set before that make banner-2 replace it.
        AdView.setNextLoadError(AdRequest.ERROR_CODE_NO_FILL);
        AppActivity second = Robolectric.buildActivity(AppActivity.class).create().get();
        FunctionLibrary.setAdmobSecondaryIds("banner-2", "full-2");
        // Cleared so the onBannerShow checked below comes from the banner-2 load, not from either
        // startup.
        NativeGame.calls.clear();
        idle();
        assertEquals("banner-2", banner(second).getAdUnitId());
        assertTrue(logged("AdMob", "loadAd banner-2"));
        assertTrue(NativeGame.calls.contains("onBannerShow"));
    }

    @Test
    public void interstitialShowsOnceAndFallsBackToSecondaryUnit() {
        String id = activity.getString(R.string.interstitial_ad_unit_id);
        FunctionLibrary.doRequestFullAd();
        idle();
        // Two shows after one load give a single show line: a loaded interstitial is shown only
        // once.
        FunctionLibrary.doShowFullAd(false);
        FunctionLibrary.doShowFullAd(false);
        idle();
        assertTrue(logged("AdMob", "loadAd " + id));
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").stream().filter(l -> l.msg.startsWith("show")).count());
        FunctionLibrary.setAdmobSecondaryIds(null, "full-2");
        // With full-2 set as the secondary unit, a no-fill on the next load makes the following
        // show use full-2.
        InterstitialAd.setNextLoadError(AdRequest.ERROR_CODE_NO_FILL);
        FunctionLibrary.doRequestFullAd();
        idle();
        FunctionLibrary.doShowFullAd(false);
        idle();
        assertTrue(logged("AdMob", "show full-2"));
        InterstitialAd.setNextLoadError(AdRequest.ERROR_CODE_NETWORK_ERROR);
        FunctionLibrary.doRequestFullAd(); // the retry of the same unit is heard and can be shown
        idle();
        FunctionLibrary.doShowFullAd(false);
        idle();
        // The three show lines are the first unit's ad, the full-2 ad, and the ad from this retry
        // after the network error.
        assertEquals(3, ShadowLog.getLogsForTag("AdMob").stream().filter(l -> l.msg.startsWith("show")).count());
    }

    @BeforeClass
    public static void umengDebugLog() {
        MobclickAgent.setDebugMode(true); // Umeng logs the session that AppActivity's start begins
    }

    @After
    public void umengEndsQueuedWork() {
        MobclickAgent.onKillProcess(activity); // so none of this test's Umeng work logs into the next test
    }

    @Test
    public void umengRecordsSessionPagesAndEvents() throws Exception {
        // False because AppActivity's onCreate turned activity duration tracking off.
        assertFalse(AnalyticsConfig.ACTIVITY_DURATION_OPEN);
        FunctionLibrary.doEventByName("level_start");
        FunctionLibrary.doEventVaule("coins", 5);
        FunctionLibrary.doEventPageStart("menu");
        FunctionLibrary.doEventPageEnd("menu");
        controller.pause();
        controller.resume(); // back at once: the same session goes on, with no "onResume called before onPause"
        // Umeng works on its own threads: it starts a session, then caches each event and logs that it cannot send it yet.
        for (int i = 0; i < 50 && (ShadowLog.getLogsForTag("MobclickAgent").size() < 5
                || !logged("MobclickAgent", "Extend current session")); i++) Thread.sleep(100);
        // Debug logging is turned off before the log is read, so no later Umeng line joins the
        // list.
        MobclickAgent.setDebugMode(false);
        List<String> logs = ShadowLog.getLogsForTag("MobclickAgent").stream().map(l -> l.msg).collect(Collectors.toList());
        // substring(19) drops the 19-character prefix "Start new session: " and keeps the session
        // id.
        String session = logs.stream().filter(l -> l.startsWith("Start new session: ")).findFirst().get().substring(19);
        assertTrue(logs.contains("Extend current session: " + session));
        // Five lines in all: the session start, its extension after resume, and three
        // network-unavailable lines for the cached events.
        assertEquals(3, logs.stream().filter(l -> l.equals("network is unavailable")).count());
        assertEquals(5, logs.size());
    }

    @Test
    public void orientationFollowsConfiguration() {
        RuntimeEnvironment.setQualifiers("land");
        // The configuration is read at call time, so a qualifier change is seen without recreating
        // the activity.
        assertFalse(FunctionLibrary.isScreenOriatationPortrait());
        RuntimeEnvironment.setQualifiers("port");
        assertTrue(FunctionLibrary.isScreenOriatationPortrait());
    }

    @Test
    public void copyToPhotoMovesFileIntoScreenshots() throws Exception {
        // Storage must be mounted; when unmounted the path is "" and the copy returns false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File src = new File(activity.getCacheDir(), "shot.png");
        Files.write(src.toPath(), new byte[] {1, 2, 3});
        assertTrue(FunctionLibrary.copyToPhoto(src.getPath(), "shot.png"));
        // The destination is the storage root followed by /DCIM/Screenshots/ and the given name.
        String dest = FunctionLibrary.getScreenshotsPath() + "/DCIM/Screenshots/shot.png";
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dest).toPath()));
        // The file is moved, not copied: the source is gone afterwards.
        assertFalse(src.exists());
        // The new file is passed to the media scanner so it is indexed with the device's media.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(dest));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Files.write(src.toPath(), new byte[] {4});
        assertEquals("", FunctionLibrary.getScreenshotsPath());
        assertFalse(FunctionLibrary.copyToPhoto(src.getPath(), "other.png"));
        // On failure the source file is left where it was.
        assertTrue(src.exists());
    }

    @Test
    public void shareImageOpensChooser() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are the screenshot's file name, the share text and the subject, as the
        // extras below show.
        FunctionLibrary.doShareImage("shot.png", "My score", "Piano");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("My score", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Piano", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream Uri points at the file of that name in the screenshots folder.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/DCIM/Screenshots/shot.png"));
    }

    @Test
    public void rateAndStoreUrlOpenMarketOrInstalledApp() {
        FunctionLibrary.doRate();
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        FunctionLibrary.doOpenStoreUrl("com.other.game");
        assertEquals("market://details?id=com.other.game", nextStarted().getDataString());

        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pi.packageName;
        ri.activityInfo.name = "com.other.game.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pi.packageName), ri);
        // Once the package is installed and has a launcher activity, that activity is started
        // instead of the store.
        FunctionLibrary.doOpenStoreUrl("com.other.game");
        assertEquals("com.other.game.Main", nextStarted().getComponent().getClassName());
    }

    @Test
    public void sendEmailOpensMailComposer() {
        FunctionLibrary.doSendEmail();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail composer opens with an empty mailto: address.
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void alertToastsAndShakeVibrates() {
        FunctionLibrary.alert("Hello");
        idle();
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        FunctionLibrary.doShake(300);
        // The shake length in milliseconds goes straight to the vibrator.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void installedAppsListUserAppsOnly() {
        install("com.user.app", "1.0", 0);
        install("com.system.app", "1.0", ApplicationInfo.FLAG_SYSTEM);
        install("com.noversion.app", null, 0);
        // Entries are package;label joined by commas with spaces removed from the label, as "User
        // App" becomes UserApp; the system app and the package with a null versionName are left
        // out, and the game's own package is listed too.
        assertEquals(activity.getPackageName() + ";CuteRainbowPianoTiles,com.user.app;UserApp",
                FunctionLibrary.GetInstallApps());
    }

    /**
     * Each package is labelled "User App"; version and flags decide whether it is listed.
     */
    private void install(String name, String version, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = name;
        pi.versionName = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = name;
        pi.applicationInfo.flags = flags;
        pi.applicationInfo.nonLocalizedLabel = "User App";
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    @Test
    public void deviceIdentifyFallsBackFromMacToImei() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // The MAC without colons is prefixed with wifi; with no MAC, or with 02:00:00:00:00:00,
        // the IMEI prefixed with imei is used instead.
        assertEquals("wifiaabbccddeeff", FunctionLibrary.GetDeviceIdentify());
        shadowOf(info).setMacAddress(null);
        assertEquals("imei358240051111110", FunctionLibrary.GetDeviceIdentify());
        shadowOf(info).setMacAddress("02:00:00:00:00:00"); // what Android 6 and later give every app
        assertEquals("imei358240051111110", FunctionLibrary.GetDeviceIdentify());
    }

    @Test
    public void appWallOpensAndPreloadsNext() {
        // Cleared so the check below sees the preload made after this show, not the one from
        // startup.
        MobVistaSDKFactory.getMobVistaSDK().preloaded.clear();
        FunctionLibrary.showAppWall();
        idle();
        Intent wall = nextStarted();
        String unit = activity.getString(R.string.mobvista_wall_unit_id);
        // The wall opens through an Intent with the com.mobvista.msdk.WALL action and the wall
        // unit in its unit_id extra.
        assertEquals("com.mobvista.msdk.WALL", wall.getAction());
        assertEquals(unit, wall.getStringExtra("unit_id"));
        assertTrue(MobVistaSDKFactory.getMobVistaSDK().preloaded.contains(unit));
    }
}
