/*
 * Sets up the game's activity: onCreate hands every helper library this activity and a fresh
 * FrameLayout as the content view, and the later lifecycle callbacks forward to the helpers that
 * track them. One GameAPIConnect object is shared by GameServiceLibrary and
 * MultiplayerGameService, and it also receives start, stop and activity results. Rewarded ads and
 * Umeng hear pause and resume, rewarded ads hear destroy, and activity results go to the
 * connection and then to SocialShareLibrary.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jaltalix.cuterainbowpianotiles.R;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxSound;

import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;
import cn.fenvotor.toolkit.FunctionLibrary;
import cn.fenvotor.toolkit.GameAPIConnect;
import cn.fenvotor.toolkit.GameServiceLibrary;
import cn.fenvotor.toolkit.MobVistaAdsLibrary;
import cn.fenvotor.toolkit.MultiplayerGameService;
import cn.fenvotor.toolkit.RewardedAdsLibrary;
import cn.fenvotor.toolkit.SocialShareLibrary;

/**
 * The game's start: creates every library the native game calls, and forwards the lifecycle and
 * activity results to the ones that ask for them. (In the game it extends the cocos2d-x activity,
 * which is the engine and not part of this project.)
 */
public class AppActivity extends Activity {

    /**
     * Null until onCreate. onStart, onStop and onActivityResult dereference it, which works
     * because Android always runs onCreate before them.
     */
    private GameAPIConnect mGameAPIConnect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty frame becomes the whole content view and is passed to FunctionLibrary, which
        // puts the banner AdView inside it, as FunctionLibraryTest's banner helper shows.
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);

        FunctionLibrary.initData(this, frameLayout, getString(R.string.banner_ad_unit_id),
                getString(R.string.interstitial_ad_unit_id), getString(R.string.umeng_app_key));
        // Turns off Umeng's per-activity page timing; pages are reported through FunctionLibrary's
        // page start and end events instead, and the tests check
        // AnalyticsConfig.ACTIVITY_DURATION_OPEN is false after start.
        MobclickAgent.openActivityDurationTrack(false);

        mGameAPIConnect = new GameAPIConnect(this);
        GameServiceLibrary.init(this, mGameAPIConnect);
        MultiplayerGameService.init(this, mGameAPIConnect);

        // AdMob starts as the rewarded provider; initRewardedAds can be called again later with
        // another type, which replaces it.
        RewardedAdsLibrary.initRewardedAds(this, RewardedAdsLibrary.RewardedAdsType.Admob,
                getString(R.string.rewarded_ad_unit_id));
        SocialShareLibrary.init(this);
        FirebaseAnalyticsLibrary.init(this);
        MobVistaAdsLibrary.init(this, getString(R.string.mobvista_app_id),
                getString(R.string.mobvista_app_key), getString(R.string.mobvista_wall_unit_id));
        MobVistaAdsLibrary.preloadWall();

        SoundNotePlayer.init(this);
        SoundNotePlayer.startPreload();
        // Sound preloading runs on a new thread, so onCreate returns without waiting for it.
        new Thread(new SoundPreLoadRunnable(new Cocos2dxSound(this))).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGameAPIConnect.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGameAPIConnect.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RewardedAdsLibrary.onActivityResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RewardedAdsLibrary.onActivityPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Rewarded ads are released before super.onDestroy runs, while the activity is still
        // alive.
        RewardedAdsLibrary.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGameAPIConnect.onActivityResult(requestCode, resultCode, data);
        SocialShareLibrary.onActivityResult(requestCode, resultCode, data);
    }
}
