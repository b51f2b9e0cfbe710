/*
 * Static bridge that gives a host engine helpers for ads, analytics, the app store, sharing and
 * device data. All ad calls are delegated to the one AdmobLibrary instance that initData builds.
 * initData also stores the activity that the other helpers use, and it starts the MobclickAgent
 * analytics library with the given key and a fixed channel string. Ad methods return quietly while
 * that instance is null. onBannerShow is native and is called back from the banner listener after
 * the first banner load.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Static bridge for the host engine; initData must run first because most methods use
 * m_targetActivity without a null check.
 */
public class FunctionLibrary {

    /**
     * Null until initData runs; every ad wrapper checks it, so ad calls made before initialisation
     * are dropped.
     */
    private static AdmobLibrary mAdmobLib;

    private static Activity m_targetActivity;
    private static String m_umengId;

    public static boolean isScreenOriatationPortrait() {
        // Reads the current configuration on each call, so the answer reflects rotations since
        // startup.
        return m_targetActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void initData(
            Activity activity,
            FrameLayout frameLayout,
            String bannerAdId,
            String fullAdId,
            String umengId
    ) {
        m_targetActivity = activity;

        m_umengId = umengId;
        // Built before analytics starts, so the banner request is sent as soon as initData runs.
        mAdmobLib = new AdmobLibrary(activity, frameLayout, bannerAdId, fullAdId);
        //umeng analysis
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(activity, m_umengId, "google play", MobclickAgent.EScenarioType.E_UM_GAME);
        MobclickAgent.startWithConfigure(config);
    }

    /**
     * 设置备用广告ID
     * @param secondryBannerId
     * @param secondryFullAdId
     */
    public static void setAdmobSecondaryIds(String secondryBannerId, String secondryFullAdId) {
        if (mAdmobLib != null)
            mAdmobLib.setSecondaryUnitIds(secondryBannerId, secondryFullAdId);
    }

    public static String getScreenshotsPath() {
        // Returns the external storage root itself, without the /DCIM/Screenshots/ suffix that
        // copyToPhoto and doShareImage add; the result is an empty string when storage is not
        // mounted.
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path == null) {
                path = "";
            }
        }
        return path;
    }

    /**
     * Moves file into <storage>/DCIM/Screenshots/name, asks the media scanner to index the copy,
     * and then deletes the source.
     */
    public static boolean copyToPhoto(String file, String name) {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path == null) {
                return false;
            }
            path += "/DCIM/Screenshots/";
        }
        // The result only reports whether storage was mounted: a missing source file or a failed
        // copy still returns true.
        if (path != null) {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                File oldfile = new File(file);
                if (oldfile.exists()) {
                    InputStream inStream = new FileInputStream(file);
                    FileOutputStream fs = new FileOutputStream(path + name);
                    // Copies through a buffer of available() bytes until the whole file is read.
                    byte[] buffer = new byte[inStream.available()];
                    int len;
                    while ((len = inStream.read(buffer)) > 0) fs.write(buffer, 0, len);
                    inStream.close();
                    fs.close();

                    // Releases before KitKat are notified by broadcast; KitKat and later use
                    // MediaScannerConnection.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File fsf = new File(path + name);
                        Uri contentUri = Uri.fromFile(fsf);
                        mediaScanIntent.setData(contentUri);
                        m_targetActivity.sendBroadcast(mediaScanIntent);
                    } else {
                        MediaScannerConnection.scanFile(m_targetActivity,
                                new String[]{path + name}, null, null);
                    }
                    // The source file is deleted only after the copy and the scan request complete
                    // without an exception.
                    oldfile.delete();
                }
            } catch (Exception e) {

            }

        }

        return path != null;
    }

    public static void doRate() {
        // Opens this app's own store page through a market: URI, with no try block around
        // startActivity.
        String address = "market://details?id="
                + m_targetActivity.getPackageName();
        Intent marketIntent = new Intent("android.intent.action.VIEW");
        marketIntent.setData(Uri.parse(address));
        m_targetActivity.startActivity(marketIntent);
    }

    public static void doShowFullAd(boolean anim) {
        if (mAdmobLib != null)
            mAdmobLib.doShowFullAd(anim);
    }

    public static void doRequestFullAd() {
        if (mAdmobLib != null)
            mAdmobLib.doRequestFullAd();
    }

    public static boolean isFullAdFinished() {
        // Returns true whatever the ad state and does not consult AdmobLibrary.
        return true;
    }

    public static void setBannerIsTop(boolean isTop) {
        if (mAdmobLib != null)
            mAdmobLib.setBannerIsTop(isTop);
    }

    public static void setBannerVisible(boolean isVisible) {
        if (mAdmobLib != null) {
            mAdmobLib.setBannerVisible(isVisible);
        }
    }

    public static float getBannerHeight() {
        if (mAdmobLib != null) {
            return mAdmobLib.getBannerHeight();
        }
        // Returns 0 before initData has run.
        return 0;
    }

    public static void doEventByName(String strEventId) {
        MobclickAgent.onEvent(m_targetActivity, strEventId);
    }

    public static void doEventVaule(String strEventId, int value) {
        // Sends an empty attribute map along with the numeric value.
        MobclickAgent.onEventValue(m_targetActivity, strEventId, new HashMap<String, String>(), value);
    }

    public static void doEventPageStart(String eventName) {
        // Meant to be paired with doEventPageEnd under the same name, which marks where the page
        // ends.
        MobclickAgent.onPageStart(eventName);
    }

    public static void doEventPageEnd(String eventName) {
        MobclickAgent.onPageEnd(eventName);
    }

    public static void doOpenStoreUrl(String packageId) {

        boolean isInstalled = false;
        // Scans every installed package for packageId; if it is found the app is launched,
        // otherwise its store page opens.
        List<PackageInfo> packages = m_targetActivity.getPackageManager()
                .getInstalledPackages(0);
        try {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo != null
                        && packageInfo.packageName.equals(packageId)) {
                    isInstalled = true;
                    break;
                }
            }
            if (!isInstalled) {
                String address = "market://details?id=" + packageId;
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(address));
                m_targetActivity.startActivity(marketIntent);
            } else {
                // getLaunchIntentForPackage returns null for a package with no launch activity;
                // the exception that startActivity then raises is printed by the catch below.
                Intent intent = m_targetActivity.getPackageManager()
                        .getLaunchIntentForPackage(packageId);
                m_targetActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void doSendEmail() {
        // Opens a mail composer with no recipient, subject or body.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse("mailto:"));
        m_targetActivity.startActivity(mailIntent);
    }

    public static void setHorizontalAlignment(int align) {
        if (mAdmobLib != null)
            mAdmobLib.setHorizontalAlignment(align);
    }

    public static void alert(final String message) {
        if (m_targetActivity != null) {
            // Posting to the UI thread lets this be called from any thread; the message is ignored
            // before initData.
            m_targetActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(m_targetActivity, message, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * Native method, called by AdmobLibrary on the first successful banner load.
     */
    public static native void onBannerShow();


    /**
     * milliseconds is the vibration length.
     */
    public static void doShake(int milliseconds) {
        Vibrator vibrator = (Vibrator) m_targetActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
        Log.e("111", "shake" + milliseconds);
    }

    public static boolean filterApp(ApplicationInfo info) {
        // Returns false when FLAG_SYSTEM is set; GetInstallApps uses this to keep only packages
        // that are not system apps.
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            return false;
        }
        return true;
    }

    //here just return ok,except you add on line param logic
    public static String GetOnlineParam(String key) {
        // Returns "0" for every key.
        return "0";
    }

    /**
     * Builds "package;Label" pairs joined by commas, for example a.b;MyGame,c.d;Chess; packages
     * with no versionName and system apps are skipped, and an empty string means none qualified.
     */
    public static String GetInstallApps() {
        Log.e("111", "GetInstallApps");
        String applicationNames = "", applicationName = "";

        List<PackageInfo> packs = m_targetActivity.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.versionName == null) {
                continue;
            }
            if (!filterApp(p.applicationInfo)) {
                continue;
            }
            applicationName = p.applicationInfo
                    .loadLabel(m_targetActivity.getPackageManager()).toString();
            // Only plain spaces are removed; other characters in the label stay as they are.
            applicationName = applicationName.replaceAll(" ", "");//del blank

            String appInfo = p.packageName + ";" + applicationName;
            if (applicationNames.length() == 0) {
                applicationNames = appInfo;
            } else {
                applicationNames += "," + appInfo;
            }
        }
        return applicationNames;
    }


    /**
     * Shares <storage>/DCIM/Screenshots/file through a chooser, with the given text and subject;
     * file is a name relative to that folder, whereas copyToPhoto takes a full source path.
     */
    public static void doShareImage(String file, String content, String title) {
        String path = null;
        // Returns without sharing when storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path == null) {
                return;
            }
            path += "/DCIM/Screenshots/";
        }
        if (path != null) {
            Log.e("111", "shareimg:" + file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(path + file));
            intent.putExtra(Intent.EXTRA_STREAM, uri); //添加图片
            intent.putExtra(Intent.EXTRA_TEXT, content); //分享的文字
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.setType("image/*");
            // FLAG_ACTIVITY_NEW_TASK is set on the inner intent that is passed to createChooser.
            m_targetActivity.startActivity(Intent.createChooser(intent, "\ufffd\ufffd\ufffd\ufffd"));
        }
    }

    //1 mac 2 imei 3 sn
    public static String GetDeviceIdentify() {
        // Tries each source in turn and returns the first one that is usable, prefixed with its
        // kind; for example, MAC aa:bb:cc:dd:ee:ff gives wifiaabbccddeeff.
        String deviceId = "";
        try {
            String wifiMac = "";
            WifiManager wifi = (WifiManager) m_targetActivity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                wifiMac = info.getMacAddress();
                // A MAC equal to the constant compared here is treated like no MAC, so the
                // telephony sources are tried next.
                if (wifiMac != null && wifiMac.length() > 0 && !wifiMac.equals("02:00:00:00:00:00")) {
                    deviceId = "wifi";
                    deviceId += wifiMac;
                    deviceId = deviceId.replaceAll(":", "");
                    Log.e("111", "deviceId:" + deviceId);
                    return deviceId;
                }
            }
            TelephonyManager tm = (TelephonyManager) m_targetActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                deviceId = "imei";
                deviceId += imei;
                Log.e("111", "deviceId:" + deviceId);
                return deviceId;
            } else {
                String sn = tm.getSimSerialNumber();
                if (sn != null && sn.length() > 0) {
                    deviceId = "sn";
                    deviceId += sn;
                    Log.e("111", "deviceId:" + deviceId);
                    return deviceId;
                }
            }
        } catch (Exception e) {

        }
        // Empty when no source yields a value or any of these calls throws, because the catch
        // leaves deviceId as it was.
        return deviceId;
    }

    public static void showAppWall(){
        MobVistaAdsLibrary.show();
    }
}
