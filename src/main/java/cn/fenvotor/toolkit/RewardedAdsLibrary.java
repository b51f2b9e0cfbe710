/*
 * Keeps one rewarded-video network active at a time (Vungle, AdMob or Mobvista) behind static
 * methods, loading, checking and showing its ad and passing the outcome to three native callbacks.
 * initRewardedAds stores the activity and the first network, and reloadRewardedAds switches
 * mRewardAdType and runs that network's setup on the UI thread. The listeners report viewed,
 * canceled or clicked and then reload. An AdMob load failure moves to the secondary network when
 * setSecondaryAds was called beforehand, while Vungle and Mobvista listeners reload the first
 * network. initRewardedAds must come first, because reloading and the AdMob and Mobvista show
 * paths use mTarget without a null check.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class RewardedAdsLibrary {
	
	/**
	 * The switches in this class match the constants directly, and the ids are only exposed by
	 * getValue. ForTest has no case anywhere, so while it is active showing does nothing and
	 * isRewardedAdLoaded returns false.
	 */
	public enum  RewardedAdsType {
		ForTest      (0),
		Vungle      (1),
	    Admob      (2),
	    MobiVista  (3),
	    ;

	    private final int id;


	    RewardedAdsType(int id) { this.id = id; }
	    public int getValue() { return id; }	    
	}
	
	
	/**
	 * Only the AdMob path touches this flag: it is set true when an AdMob ad is shown and false
	 * when it closes.
	 */
	public static boolean IsRewardedVideoWatching = false;
	
	static  Activity mTarget;
	static  RewardedVideoAd mAdmobVideoAd = null;
	static  MVRewardVideoHandler mMvRewardVideoHandler = null;
	
	static String mAdsUnitID = "";	
	/**
	 * Network that show, load check and lifecycle forwarding act on; only reloadRewardedAds
	 * changes it.
	 */
	static RewardedAdsType mRewardAdType = RewardedAdsType.ForTest;
	
	static boolean mIsSecondaryAdsEnable = false;
	static RewardedAdsType mSecondaryRewardAdType = RewardedAdsType.ForTest;
	static String mSecondaryAdsUnitId = "";
	
	/**
	 * Network passed to initRewardedAds; the Vungle and Mobvista listeners reload it, which
	 * returns from the secondary network to the first.
	 */
	static RewardedAdsType mFirstRewardAdType = RewardedAdsType.ForTest;
	static String mFirstAdsUnitId = "";
		
	
	// for Admob 
	static final Object mLock = new Object();
	/**
	 * Loading blocks a second AdMob request while one is pending; loaded is what
	 * isRewardedAdLoaded reports for AdMob; watched is set by onRewarded and read when the ad
	 * closes.
	 */
	static boolean mIsRewardedVideoLoading = false;
	static boolean mIsRewardedVideoLoaded = false;
	static boolean mIsRewardedVideoWatched = false;
	static OnRewardedAdShowListener mShowListener = null;
	
	
	
	// for Mobivista
	static boolean mIsMvRewardedVideoLoaded = false;
	/**
	 * Passed to the Mobvista show call; they start empty and no method of this class changes them.
	 */
	static String mMvRewardedId = "";
	static String mMvRewardedUserId = "";
	
	
    private static EventListener mVungleListener = new EventListener() {

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
        	
        }

        @Override
        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
           
        	Log.e("RewardedAds",String.format("Rewarded Ads[Vungle] onAdEnd, wasSuccessfulView:{%s},wasCallToActionClicked:{%s} ", String.valueOf(wasSuccessfulView),String.valueOf(wasCallToActionClicked)));
        	
        	// A view and a click can both be reported for one ad, and the cancel callback fires
        	// only when neither happened.
        	if(wasSuccessfulView)
        	{
        		onRewardedAdViewed();
        	}
        	
        	if(wasCallToActionClicked)
        	{
        		onRewardedAdClicked();
        	}
        	
        	if(!wasSuccessfulView&&!wasCallToActionClicked)
        	{
        		onRewardedAdCanceled();
        	}
        	
        	// Reloading with the first network sets mRewardAdType back to it; if that network is
        	// still Vungle, Vungle is initialised again.
        	reloadRewardedAds(mFirstRewardAdType,mFirstAdsUnitId);
        }

        @Override
        public void onAdStart() {}

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {}

		@Override
		public void onAdUnavailable(String reason) {
			Log.e("Rewarded Ads", "Rewarded Ads[Vungle] onAdUnavailable, reason " + reason);
		}
    };
    
    
    
    private static RewardedVideoAdListener mAdmobListener = new RewardedVideoAdListener() {
		
		@Override
		public void onRewardedVideoStarted() {
			
			
		}
		
		@Override
		public void onRewardedVideoAdOpened() {
			
			
		}
		
		@Override
		public void onRewardedVideoAdLoaded() {
			Log.e("RewardedAds", "Rewarded Ads[Admob] onRewardedVideoAdLoaded!");
			
			synchronized(mLock)
			{
				mIsRewardedVideoLoaded = true;
				mIsRewardedVideoLoading = false;
			}
			
		}
		
		@Override
		public void onRewardedVideoAdLeftApplication() {
			
			Log.e("RewardedAds", "Rewarded Ads[Admob] onRewardedVideoAdLeftApplication");
			
		}
		
		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			
			// Clearing the pending flag lets loadAdmobRewardedAd send a new request in the retry
			// branch below.
			mIsRewardedVideoLoading = false;
			
			
			// Stays empty for error codes not listed in the switch.
			String error_reason = "";
			
			switch(errorCode)
			{
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					error_reason = "Internal error";	
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					error_reason = "Invalid request";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					error_reason = "Network Error";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					error_reason = "No fill";
					break;
			}
						
			
			Log.e("RewardedAds", "Rewarded Ads[Admob] onRewardedVideoAdFailedToLoad, error: "+error_reason);
			
			// With a secondary configured, every AdMob failure moves to it; otherwise AdMob is
			// requested again at once, on every failure.
			if(mIsSecondaryAdsEnable)
			{
				// change to another rewarded ad
				Log.e("RewardedAds", "Rewarded Ads[Admob] Changing to another rewarded ad :"+mSecondaryRewardAdType.toString());
				reloadRewardedAds(mSecondaryRewardAdType,mSecondaryAdsUnitId);
				
			}else{
				
				synchronized(mLock)
				{
					mIsRewardedVideoLoaded = false;
					// loadAdmobRewardedAd takes mLock again while it is held here, which works
					// because Java monitors are reentrant.
					loadAdmobRewardedAd();	
				}
				
			}
			
			
		}
		
		@Override
		public void onRewardedVideoAdClosed() {
			
			Log.e("RewardedAds", "Rewarded Ads[Admob] onRewardedVideoAdClosed");
			// The watched flag set by onRewarded decides whether the close counts as a view or a
			// cancel, and it is reset so an earlier reward is not counted for the next ad.
			if(mIsRewardedVideoWatched)
			{
				onRewardedAdViewed();
			}else{
				
				onRewardedAdCanceled();
			}
			
			mIsRewardedVideoWatched = false;
			IsRewardedVideoWatching = false;
			// Requests AdMob directly instead of reloading the first network, so AdMob stays the
			// active type.
			loadAdmobRewardedAd();
			
		}
		
		@Override
		public void onRewarded(RewardItem reward) {
			Log.e("RewardedAds", "Rewarded Ads[Admob] onRewarded");
			
			mIsRewardedVideoWatched = true;
		}
	};
	
	
	
	private static RewardVideoListener mMobivistaListener = new RewardVideoListener() {
		
		@Override
		public void onVideoLoadSuccess() {
			Log.e("RewardedAds", "Rewarded Ads[Mobivista] onVideoLoadSuccess!");
			
			mIsMvRewardedVideoLoaded = true;
		}
		
		@Override
		public void onVideoLoadFail() {
			Log.e("RewardedAds", "Rewarded Ads[Mobivista] onVideoLoadFail!");
			
			// No retry or fallback: isRewardedAdLoaded returns false for Mobvista until another
			// reload loads an ad.
			mIsMvRewardedVideoLoaded = false;
		}
		
		@Override
		public void onAdShow() {
			Log.e("RewardedAds", "Rewarded Ads[Mobivista] onAdShow!");
			
		}
		
		@Override
		public void onAdClose(boolean isCompleteView, String rewardName,
				float rewardAmount) {
			
			Log.e("RewardedAds", "Rewarded Ads[Mobivista] onAdClose!");
			
			if(isCompleteView)
			{
				onRewardedAdViewed();						
			}else{
				
				onRewardedAdCanceled();
			}
			
			
			reloadRewardedAds(mFirstRewardAdType, mFirstAdsUnitId);
			
		}
		
		@Override
		public void onShowFail(String message) {
			Log.e("RewardedAds", "Rewarded Ads[Mobivista] onShowFail!");
			
			reloadRewardedAds(mFirstRewardAdType, mFirstAdsUnitId);
			
		}
		
		@Override
		public void onVideoAdClicked(String unitId) {
			
			Log.e("RewardedAds", "Rewarded Ads[Mobivista] onVideoAdClicked!");
			onRewardedAdClicked();
		}
	};
	
	
	/**
	 * Shows only when the active network reports a ready ad, calling the show listener just before
	 * playback. The AdMob and Mobvista checks run later on the UI thread, and their loaded flags
	 * are cleared before showing so isRewardedAdLoaded reports false during playback.
	 */
	public static void showReardedAd()
	{		
		switch(mRewardAdType)
		{
			case Vungle:
				
				if(VunglePub.getInstance().isAdPlayable())
				{
					// An ad is ready, play it
					if(mShowListener!=null)
						mShowListener.onShow(mRewardAdType);
					
					VunglePub.getInstance().playAd();									
				}
				
				break;

			case Admob:
			{
				
				
				mTarget.runOnUiThread(new Runnable() {
					@Override
				    public void run() {
				    	
						if (mAdmobVideoAd != null && mAdmobVideoAd .isLoaded()) {
							IsRewardedVideoWatching = true;
							mIsRewardedVideoLoaded = false;
							
							if(mShowListener!=null)
								mShowListener.onShow(mRewardAdType);
							
							
							try {
								mAdmobVideoAd.show();
							} catch (Exception e) {
							  e.printStackTrace();
							}
							
						}
						
				    }
				});
			
			}
			break;
			case MobiVista:
			{			
				
				mTarget.runOnUiThread(new Runnable() {
					@Override
				    public void run() {
						
						try
						{
							if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) 
							{								
																	
								mIsMvRewardedVideoLoaded = false;
								if(mShowListener!=null)
									mShowListener.onShow(mRewardAdType);
								
								
								try {
									mMvRewardVideoHandler.show(mMvRewardedId, mMvRewardedUserId);
								} catch (Exception e) {
								  e.printStackTrace();
								}
								
							}
						}catch(Exception ex)
						{
							ex.printStackTrace();
						}
						
				    }
				});				
				
			}
			break;
			
		}		
	}
	
	/**
	 * Vungle asks its SDK, AdMob reads the listener flag, and Mobvista needs both the listener
	 * flag and the handler's isReady. Any exception is printed and the result stays false.
	 */
	public static boolean isRewardedAdLoaded()
	{
		boolean result = false;		
		try{
			switch(mRewardAdType)
			{
				case Vungle:			
					if(VunglePub.getInstance().isAdPlayable())
					{
						result = true;										
					}					
					break;

				case Admob:
					result = mIsRewardedVideoLoaded;
					break;
				case MobiVista:
					if(mIsMvRewardedVideoLoaded)
					{
						if (mMvRewardVideoHandler.isReady()) 
						{							
							result = true;
						}							
					}
					break;
				
			}		
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		
		return result;
				
	}
	
	
	public static void initRewardedAds(Activity target, RewardedAdsType rewardAdType, String adsUnitID)
	{		
		mTarget = target;							
		
		mFirstRewardAdType = rewardAdType;
		mFirstAdsUnitId = adsUnitID;
		
		reloadRewardedAds(rewardAdType, adsUnitID);						
	}
	
	private static void reloadRewardedAds(RewardedAdsType rewardAdType,String adsUnitID)
	{
		// Computed before mRewardAdType changes, so it is true only when the network differs.
		// Example: the first init with MobiVista compares against ForTest, giving true and a new
		// handler; a later reload of MobiVista gives false and reuses that handler, keeping its
		// unit id.
		final boolean needInitialized = rewardAdType!=mRewardAdType;
		
		//reset the rewarded ad type
		mRewardAdType = rewardAdType;								
		// Type and unit id are set on the caller's thread, but the runnable reads them later, so
		// if two reloads are queued both runnables use the last values.
		mAdsUnitID = adsUnitID;	
		
		mTarget.runOnUiThread(new Runnable() {
			@Override
		    public void run() {
		    	
				try{
					switch(mRewardAdType)
					{
						case Vungle:
							
							Log.e("RewardedAds","Start to load Vungle ads ...");
							
							// Vungle is initialised and its listener set again on every reload of
							// that network.
							VunglePub.getInstance().init(mTarget, mAdsUnitID);												
							VunglePub.getInstance().setEventListeners(mVungleListener);								
							
							break;
						case Admob:
							
							Log.e("RewardedAds","Start to load Admob ads ...");
							
							// The AdMob instance is fetched and its listener set on every reload;
							// loadAdmobRewardedAd then requests only if nothing is pending or
							// already loaded.
							mAdmobVideoAd = MobileAds.getRewardedVideoAdInstance(mTarget);
							mAdmobVideoAd.setRewardedVideoAdListener(mAdmobListener);
							
							loadAdmobRewardedAd();
							
							break;
						case MobiVista:
							
							Log.e("RewardedAds","Start to load Mobvista ads ...");
																													
							mIsMvRewardedVideoLoaded = false;
							if(needInitialized)
							{
								mMvRewardVideoHandler = new MVRewardVideoHandler(mTarget, mAdsUnitID);							
								mMvRewardVideoHandler.setRewardVideoListener(mMobivistaListener);
							}													
									
							mMvRewardVideoHandler.load();															
									
							
							break;
						
					}
				}catch(Exception ex)
				{				
					ex.printStackTrace();
				}
		    	
		    }
		});
		
		
		
		
		
	}
	
	
	/**
	 * Only the AdMob load-failure path reads these values, and no method here turns the secondary
	 * off once set.
	 */
	public static void setSecondaryAds(RewardedAdsType rewardedType, final String adsUnitID)
	{
		mIsSecondaryAdsEnable = true;						
		mSecondaryRewardAdType = rewardedType;
		mSecondaryAdsUnitId = adsUnitID;
		
		
	}
	
	/**
	 * Forwards resume to the active network only; Mobvista and ForTest receive nothing.
	 */
	public static void onActivityResume(){
		
		switch(mRewardAdType)
		{
			case Vungle:
				
				VunglePub.getInstance().onResume();
				break;
			case Admob:
				if (mAdmobVideoAd != null) {
					mAdmobVideoAd.resume(mTarget);
				  }
				
				break;
			default:
				break;
		}
		
	};
	
	public static void onActivityPause(){
		
		switch(mRewardAdType)
		{
			case Vungle:
				VunglePub.getInstance().onPause();
				break;
			case Admob:
				if (mAdmobVideoAd != null) {
					mAdmobVideoAd.pause(mTarget);
				  }
				
				break;
			default:
				break;
		}
		
	};
	
	/**
	 * Only AdMob is destroyed; other networks get no call here.
	 */
	public static void onActivityDestroy(){
		
		switch(mRewardAdType)
		{
			case Admob:
				if (mAdmobVideoAd != null) {
					mAdmobVideoAd.destroy(mTarget);
				  }
				
				break;
			default:
				break;
		}
		
		
	};
	
	
	public static void setOnRewardedAdShowListener(OnRewardedAdShowListener listener)
	{
		mShowListener = listener;		
	}
	
	public static interface OnRewardedAdShowListener {
		
		void onShow(RewardedAdsType adType);
	}
	
	/**
	 * Skips when a request is pending, no AdMob instance exists or an ad is already loaded.
	 * mAdsUnitID is read at request time, and the loading flag set here is cleared by the loaded
	 * and failed listeners.
	 */
	private static void loadAdmobRewardedAd(){
		
		synchronized(mLock)
		{
			if (!mIsRewardedVideoLoading && mAdmobVideoAd != null && !mAdmobVideoAd.isLoaded()) {
				
				Log.e("RewardedAds", "Rewarded Ads[Admob] loadAdmobRewardedAd...");
					
				mIsRewardedVideoLoading = true;
				mAdmobVideoAd.loadAd(mAdsUnitID, new AdRequest.Builder().build());
			  }
			
		}
		
		
	}

	/**
	 * These three native methods are implemented in a loaded native library; calling them before
	 * it is loaded throws UnsatisfiedLinkError.
	 */
	public native static void onRewardedAdViewed();

	public native static void onRewardedAdCanceled();
	
	public native static void onRewardedAdClicked();

	

}
