/*
 * Wraps the Facebook SDK for link or photo sharing and app invites, and decides whether a result
 * in onActivityResult belongs to Facebook or to a tweet. init creates the SDK state and a
 * CallbackManager; each share and invite registers its callback on that manager, and results reach
 * it only when the host forwards onActivityResult through SocialShareLibrary. isInviting and
 * sharePlatform are the shared state that routes those results, and outcomes go to
 * SocialShareLibrary's native callbacks.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

public class SocialShareLibrary_facebook {
	
	static Activity mActivity = null;
	
	/**
	 * Same value as SocialShareLibrary's, so the Twitter result matches the request code used
	 * there.
	 */
	public static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	static CallbackManager facebookCallbackManager = null;
	
	
	/**
	 * Set by facebookShare, and by SocialShareLibrary.twitterShare for the Twitter branch in
	 * onActivityResult.
	 */
	static int sharePlatform = SocialShareLibrary_facebook.SHARE_PLATFORM_UNKNOW;
	
	/**
	 * Set when an invite dialog opens and cleared by any invite outcome.
	 */
	static boolean isInviting = false;
	
	
	/**
	 * Must run before sharing or inviting; otherwise facebookCallbackManager stays null and
	 * onActivityResult forwards nothing.
	 */
	public static void init(Activity target)
	{
		 
		mActivity = target;
		 
		 // init facebook sdk		 		 		 		 
		 FacebookSdk.sdkInitialize(target);		 
		 facebookCallbackManager = CallbackManager.Factory.create();		 		 		 			 		 		 
	}
	
		
	public static final int SHARE_PLATFORM_UNKNOW = 0;
	public static final int SHARE_PLATFORM_FACEBOOK = 1;
	public static final int SHARE_PLATFORM_TWITTER = 2;
	public static final int SHARE_PLATFORM_SYSTEM = 3;
	
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// An invite result is handed to the callback manager here, and only here, even if a
		// Facebook share was the last action.
		if(isInviting && facebookCallbackManager != null)
		{
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}

		else if (sharePlatform == SHARE_PLATFORM_FACEBOOK && facebookCallbackManager != null) {
	    
		    facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		    
		}else if(sharePlatform == SHARE_PLATFORM_TWITTER){
			
			
			// A tweet counts only for request code 100 with RESULT_OK; cancelled or other results
			// call nothing.
			if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
			    if (resultCode == Activity.RESULT_OK) {
			        //User successfully tweeted
			    	
			    	SocialShareLibrary.onShareSuccess();
			    	
			    }
			}
						
		}			 
	}
	
	
	/**
	 * Cancel and error only clear isInviting; only success reaches the native invite callback.
	 */
	public static void inviteFriend(final String appLinkUrl, final String previewImageUrl) {
		
		
		if(mActivity != null)
		{
			isInviting = true;
			
			AppInviteContent content = new AppInviteContent.Builder()
			.setApplinkUrl(appLinkUrl)			
			.setPreviewImageUrl(previewImageUrl)
			.build();
			
			AppInviteDialog appInviteDialog = new AppInviteDialog(mActivity);
			
			appInviteDialog.registerCallback(facebookCallbackManager,
		               new FacebookCallback<AppInviteDialog.Result>() {
		                   @Override
		                   public void onSuccess(AppInviteDialog.Result result) {
		                	   
		                	   isInviting = false;
		                	   
		                	   SocialShareLibrary.onInviteSuccess();
		                   }
		                   @Override
		                   public void onCancel() {
		                	   
		                	   isInviting = false;
		                	   
		                   }
		                   @Override
		                   public void onError(FacebookException error) {
		                	   
		                	   isInviting = false;

		                   }
		               });
			
			appInviteDialog.show(content);			
		}
		
	}

	public static void facebookShare(String title, String link, String image, String description) {
		
		if(mActivity != null)
		{
		
			ShareDialog shareDialog = new ShareDialog(mActivity);			
			FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallbackImp();
			
			if(image!=null && !"".equals(image))
			{
				
				boolean isLocalImage = false;
				if(image.indexOf("http://")<0 && image.indexOf("https://")<0)
				{
					isLocalImage = true;
				}
				
				if(isLocalImage)
				{
					
					SharePhoto photo = new SharePhoto.Builder()
				     .setBitmap(getBitmap(image))
				     .setCaption(title)
				     .build();

					SharePhotoContent photoContent = new SharePhotoContent.Builder()
					     .addPhoto(photo)
					     .build();
					
					
					shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
					shareDialog.show(photoContent, ShareDialog.Mode.AUTOMATIC);
					
				}
				else
				{
					ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentTitle(title)
					.setContentUrl(Uri.parse(link))
					.setImageUrl(Uri.parse(image))
					.setContentDescription(description)
					.build();
					
					shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
					shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
				}
				
				
			}else{
				
				ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(title)
				.setContentUrl(Uri.parse(link))
				.setContentDescription(description)
				.build();
				
				shareDialog.registerCallback(facebookCallbackManager, facebookCallback);
				shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
			}
		
			
			// Set after the dialog is shown, so onActivityResult sends the result to the callback
			// manager.
			sharePlatform = SHARE_PLATFORM_FACEBOOK;
		}
		
		
	}

	
	
	/**
	 * Cancel is only logged and calls no native method; an error passes its message to
	 * onShareError.
	 */
	private static class FacebookCallbackImp implements FacebookCallback<Sharer.Result> {
		
		public FacebookCallbackImp()
		{
			
		}
		 @Override
	    public void onCancel() {
			 Log.e("facebookShare", "onCancel!");		 
			 
			 
	    }
	
	    @Override
	    public void onError(FacebookException error) {
	    	Log.e("facebookShare", "onError! :"+error.getMessage());
	    
	    	SocialShareLibrary.onShareError(error.getMessage());
	    	
	    }
	
	    @Override
	    public void onSuccess(Sharer.Result result) {
	    	
	    	Log.e("facebookShare","onSuccess!");
	    	
	    	
	    	SocialShareLibrary.onShareSuccess();
	    	
	    }
	}
	
	
	
	public static void alert(final String message)
	{
		
		if(mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  
					  Toast t = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
					  t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
					  t.setMargin(0, 0.4f);
					  t.show();
				  }
				});
			
		}
		
	}
			
	private static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);		
	}

	/**
	 * True only when a current access token exists and lists publish_actions.
	 */
	private static boolean hasPublishPermission() {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

	
}
