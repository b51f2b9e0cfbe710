/*
 * Wraps one smart-size banner and one interstitial from the Google Mobile Ads SDK for an activity,
 * and places the banner inside a FrameLayout that the caller supplies. The constructor creates a
 * unit for each id that is non-empty. The two AdListener fields then drive the retries: they
 * re-request after failures and, on a no-fill, switch to a secondary unit id once
 * setSecondaryUnitIds has enabled it. Interstitial state is shared through m_isFullAdFinished and
 * m_isResetFullAdUnit, which gate doShowFullAd and doRequestFullAd. Layout changes are posted to
 * the UI thread, and each one rebuilds gravity from m_HorizontalPos and m_isBannerAtTop.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobLibrary {

    /**
     * Log tag for every message written in this class; it is public and not final, so other code
     * can replace it.
     */
    public static String tag = "AdmobLibrary";

    /**
     * Container that the banner AdView is added to, and removed from when a secondary banner id
     * replaces the view.
     */
    private FrameLayout m_frameTarget = null;
    private AdView m_adView = null;
    private String m_googleBannerId = null;//运营id

    private String mSecondaryBannerId = null;//替补id，第一次无法返回家后会重新申请替补id
    /**
     * True only when setSecondaryUnitIds received a banner id that is neither null nor empty; it
     * is read only when a banner request gets no fill.
     */
    private boolean isSecondaryBannerEnable = false;

    /**
     * Vertical edge of the banner; it is ORed with m_HorizontalPos each time gravity is rebuilt.
     */
    private boolean m_isBannerAtTop = false;
    private boolean m_bannerVisible = false;//初始状态不可见，可以自定义初始化状态
    /**
     * Horizontal gravity bits, left at CENTER_HORIZONTAL until setHorizontalAlignment changes
     * them.
     */
    private int m_HorizontalPos = Gravity.CENTER_HORIZONTAL;
    /**
     * Set on the first banner load and never cleared in this class; after that, both banner
     * callbacks return without acting, so later loads and failures are ignored.
     */
    private boolean m_isCallBannerShow;
    /**
     * Layout params shared by the banner and by every gravity change; they stay null when no
     * banner id was given, which is why the layout methods check m_adView first.
     */
    private FrameLayout.LayoutParams m_layoutInfo;


    private String m_googleFullAdId;
    private String mSecondaryFullId;
    private boolean isSecondaryFullEnable = false;
    /**
     * Current interstitial; it is replaced when the secondary id takes over and, after a show, on
     * the next request.
     */
    private InterstitialAd m_fullAdUnit = null;
    /**
     * True from a successful load until the next show attempt or failure; doRequestFullAd does
     * nothing while it is true, so a loaded ad is not requested twice.
     */
    private boolean m_isFullAdFinished;
    private boolean m_isResetFullAdUnit = false;//展示后重置fulladid，下次申请时重新创建

    /**
     * Activity used both to construct the ad objects and to post work to the UI thread.
     */
    private Activity mContext;

    //公用全屏广告回调
    private AdListener mFullAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // doShowFullAd checks this flag together with the SDK's isLoaded before showing.
            m_isFullAdFinished = true;
            Log.e(tag, String.format("full" +
                    " onAdLoaded for unit id: %s !", m_fullAdUnit.getAdUnitId()));
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            m_isFullAdFinished = false;
            String reason = "??????";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    reason = "Internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    reason = "Invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    reason = "Network Error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    reason = "No fill";
                    if (isSecondaryFullEnable) {
                        //更改unitid
                        Log.e(tag, String.format("no interstitial ads fill, start to change another unit id:%s ...", mSecondaryFullId));
                        // Detached before the swap so the failing unit stops reporting to this
                        // shared listener; a unit that is retried keeps it.
                        m_fullAdUnit.setAdListener(null);
                        // From here on, every request goes to the secondary id until a show sets
                        // m_isResetFullAdUnit; the next doRequestFullAd then rebuilds the unit on
                        // the primary id.
                        m_fullAdUnit = new InterstitialAd(mContext);
                        m_fullAdUnit.setAdUnitId(mSecondaryFullId);
                        m_fullAdUnit.setAdListener(mFullAdListener);
                    }
                    break;
            }
            Log.e(tag, "full onAdFailedToLoad->reason:" + reason);

            // Retries at once for every error code; the flag was cleared above, so doRequestFullAd
            // passes its gate and loads again.
            doRequestFullAd();
        }
    };

    private AdListener mBannerAdListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            // Only the first successful load repositions the banner and notifies the native side.
            if (!m_isCallBannerShow) {
                m_isCallBannerShow = true;
                super.onAdLoaded();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(tag, String.format("banner recv for unit id: %s !", m_adView.getAdUnitId()));
                        m_frameTarget.requestLayout();
                        // ORs in the vertical edge and keeps whatever horizontal bits the params
                        // already hold.
                        m_layoutInfo.gravity |= (m_isBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                        m_adView.setLayoutParams(m_layoutInfo);
                    }
                });
                // Called on the callback's thread rather than inside the posted runnable, so the
                // native notification may arrive before the layout change.
                FunctionLibrary.onBannerShow();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Once the banner has loaded, failures are neither logged nor retried.
            if (!m_isCallBannerShow) {
                String reason = "";
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        reason = "Internal error";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        reason = "Invalid request";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        reason = "Network Error";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        reason = "No fill";
                        if (isSecondaryBannerEnable) {
                            //更改unitid
                            Log.e(tag, String.format("no banner ads fill, start to change another unit id:%s ...", mSecondaryBannerId));
                            try {
                                // The failing view is detached and removed before its replacement
                                // is built, so only the new view reports to this listener and sits
                                // in the container.
                                m_adView.setAdListener(null);
                                m_frameTarget.removeView(m_adView);
                                m_adView = new AdView(mContext);
                                m_adView.setAdUnitId(mSecondaryBannerId);
                                m_adView.setAdSize(AdSize.SMART_BANNER);
                                // The new params start again at BOTTOM|CENTER_HORIZONTAL; earlier
                                // setBannerIsTop or setHorizontalAlignment choices must be applied
                                // again to take effect on the new view.
                                m_layoutInfo = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                m_layoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                m_adView.setAdListener(mBannerAdListener);
                                m_adView.setLayoutParams(m_layoutInfo);
                                m_frameTarget.addView(m_adView);
                                // Loads the new view and reapplies the last visibility request on
                                // the UI thread.
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AdRequest adRequest = new AdRequest.Builder().build();
                                            m_adView.loadAd(adRequest);
                                            setBannerVisible(m_bannerVisible);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                            // Skips the generic reload below, because the new view's own callbacks
                            // take over; isSecondaryBannerEnable stays true, so another no-fill
                            // swaps again to the same secondary id.
                            return;
                        }
                        break;
                }
                Log.e(tag, "bannerFaild->reason:" + reason);
                // Reached for all other errors, and for a no-fill with no secondary id; it reloads
                // the same view at once.
                AdRequest adRequest = new AdRequest.Builder().build();
                try {
                    m_adView.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * 只支持一个全屏广告，banner和interstitial只设置其中一个也可以
     *
     * @param activity
     * @param target
     * @param bannerId
     * @param fullAdUnitId
     */
    public AdmobLibrary(
            Activity activity,
            FrameLayout target,
            String bannerId,
            String fullAdUnitId) {
        // Either id may be null or empty to skip that ad type; the matching fields then stay null,
        // and the public ad methods check them before use.
        mContext = activity;
        m_frameTarget = target;
        m_googleBannerId = bannerId;
        m_googleFullAdId = fullAdUnitId;

        //banner
        if (m_googleBannerId != null && !m_googleBannerId.isEmpty()) {
            m_adView = new AdView(mContext);
            m_adView.setAdUnitId(m_googleBannerId);
            m_adView.setAdSize(AdSize.SMART_BANNER);
            m_layoutInfo = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            m_layoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            m_adView.setLayoutParams(m_layoutInfo);
            // The view is added before the load, so it is already in the container when the first
            // callback repositions it.
            m_frameTarget.addView(m_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            m_adView.setAdListener(mBannerAdListener);
            try {
                m_adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Applies the initial hidden state by posting setVisibility(GONE) to the UI thread.
            setBannerVisible(m_bannerVisible);
        }

        //full
        if (m_googleFullAdId != null && !m_googleFullAdId.isEmpty()) {
            // The interstitial is only created here; it is not loaded until doRequestFullAd is
            // called.
            m_fullAdUnit = new InterstitialAd(mContext);
            m_fullAdUnit.setAdUnitId(m_googleFullAdId);
            m_fullAdUnit.setAdListener(mFullAdListener);
        }
    }

    public void setSecondaryUnitIds(String bannerId, String fullAdid) {
        mSecondaryBannerId = bannerId;
        mSecondaryFullId = fullAdid;
        // A null or empty id leaves its fallback disabled; the flags are consulted only on a
        // no-fill.
        isSecondaryBannerEnable = mSecondaryBannerId != null && !mSecondaryBannerId.isEmpty();
        isSecondaryFullEnable = mSecondaryFullId != null && !mSecondaryFullId.isEmpty();
    }

    public void doShowFullAd(boolean anim) {
        if (this.m_fullAdUnit != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows only when this class's ready flag and the SDK's isLoaded both agree.
                    if (m_isFullAdFinished && m_fullAdUnit.isLoaded()) {
                        m_fullAdUnit.show();
                        Log.e(tag, "do show full ad");
                    } else {
                        Log.e(tag, "no full ad");
                    }
                    // Cleared even when nothing was shown, so the caller must call doRequestFullAd
                    // to get another ad, and that call will build a fresh unit.
                    m_isFullAdFinished = false;
                    m_isResetFullAdUnit = true;
                }
            });
        }
    }

    public void doRequestFullAd() {
        // The gate is read on the calling thread, while the unit is rebuilt and loaded later on
        // the UI thread.
        if (this.m_fullAdUnit != null && !m_isFullAdFinished) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After doShowFullAd, the unit is replaced by a new one on the primary id,
                        // even if the secondary id was in use.
                        if (m_isResetFullAdUnit) {
                            m_fullAdUnit = new InterstitialAd(mContext);
                            m_fullAdUnit.setAdUnitId(m_googleFullAdId);
                            m_fullAdUnit.setAdListener(mFullAdListener);
                            m_isResetFullAdUnit = false;
                        }
                        //线上，不添加测试id
                        AdRequest adRequest = new AdRequest.Builder().build();
                        m_fullAdUnit.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Log.e(tag, "doRequestFullAd");
        }
    }

    public void setBannerIsTop(final boolean isTop) {
        if (m_adView != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_isBannerAtTop = isTop;
                    // Replaces every gravity bit; for example, left alignment with isTop true
                    // gives LEFT|TOP.
                    m_layoutInfo.gravity = m_HorizontalPos | (m_isBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                    updateLayout(m_layoutInfo);
                }
            });
        }
    }

    public void setBannerVisible(boolean isVisible) {
        Log.e(tag, isVisible ? "VISIBLE" : "INVISIBLE");
        if (m_adView != null) {
            // Stored before posting, so the constructor and the secondary-id swap can reapply the
            // last choice; calls made while no banner exists are only logged.
            m_bannerVisible = isVisible;
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the runnable runs later, on the UI thread.
                    if (m_adView != null)
                        m_adView.setVisibility(m_bannerVisible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public float getBannerHeight() {
        float height = 0;
        if (mContext != null && m_adView != null && m_adView.getVisibility() == View.VISIBLE) {
            // Gives the smart-banner height for this screen in pixels rather than the view's
            // measured height; the result is 0 when there is no banner or it is not VISIBLE.
            height = AdSize.SMART_BANNER.getHeightInPixels(mContext);
        }
        return height;
    }

    /**
     * 0 left, 1 center, 2 right, 3 fill; other values keep the previous alignment. Does nothing
     * without a banner, because m_layoutInfo is only created with one.
     */
    public void setHorizontalAlignment(final int align) {
        if (m_adView == null) return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: align 2 with the banner at the bottom gives RIGHT|BOTTOM; align 7 keeps
                // m_HorizontalPos and only reapplies it with the current edge.
                switch (align) {
                    case 0:
                        m_HorizontalPos = Gravity.LEFT;
                        updateLayout(m_layoutInfo);
                        break;
                    case 1:
                        m_HorizontalPos = Gravity.CENTER;
                        break;
                    case 2:
                        m_HorizontalPos = Gravity.RIGHT;
                        break;
                    case 3:
                        m_HorizontalPos = Gravity.FILL_HORIZONTAL;
                        break;
                    default:
                        break;
                }
                m_layoutInfo.gravity = m_HorizontalPos | (m_isBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                updateLayout(m_layoutInfo);
            }
        });
    }

    /**
     * Sets the params on whatever thread calls it; both callers here run it inside UI-thread
     * runnables.
     */
    private void updateLayout(final FrameLayout.LayoutParams layoutParams) {
        if (m_adView != null) {
            m_adView.setLayoutParams(layoutParams);
        }
    }
}
