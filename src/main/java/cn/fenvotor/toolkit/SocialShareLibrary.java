/*
 * Holds the activity and dispatches share requests: Facebook shares and invites are handed to
 * SocialShareLibrary_facebook, while Twitter and system sharing build ACTION_SEND intents here.
 * sharePlatform records the last share type requested, and twitterShare also writes it into
 * SocialShareLibrary_facebook so that class's onActivityResult can report a successful tweet. init
 * must run first, because twitterShare and systemShare use mActivity without a null check.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

/**
 * Static front for sharing through Facebook, Twitter or the system chooser; results go to the
 * native callbacks.
 */
public class SocialShareLibrary {
	
	static Activity mActivity = null;
	static int sharePlatform = SocialShareLibrary.SHARE_PLATFORM_UNKNOW;
	
	public static void init(Activity target, String twitter_key, String twitter_secret)
	{
		 
		mActivity = target;
		
		
		SocialShareLibrary_facebook.init(mActivity);
	}
	
	public static void init(Activity target)
	{				
		 mActivity = target;		 
		 init(target,null,null);
	}
	
	public static native void onShareSuccess();
	public static native void onShareError(String error_reason);
	public static native void onInviteSuccess();
		
	public static final int SHARE_PLATFORM_UNKNOW = 0;
	public static final int SHARE_PLATFORM_FACEBOOK = 1;
	public static final int SHARE_PLATFORM_TWITTER = 2;
	public static final int SHARE_PLATFORM_SYSTEM = 3;
	
	public static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	/**
	 * The host activity must forward its results here, or no Facebook or Twitter outcome reaches
	 * the native callbacks.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
				
		SocialShareLibrary_facebook.onActivityResult(requestCode, resultCode, data);				
	}
	
	public static void facebookShare(String title, String link, String image, String description)
	{
		if(mActivity != null)
		{
			SocialShareLibrary_facebook.facebookShare(title, link, image, description);
			
			sharePlatform = SHARE_PLATFORM_FACEBOOK;
		}
		
	}
	
	public static void twitterShare(String title, String link, String image)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.twitter.android");
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + link);
		intent.setType("text/plain");
		if (image != null && !"".equals(image)) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
			intent.setType("image/*");
		}
		
		mActivity.startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
		
		sharePlatform = SHARE_PLATFORM_TWITTER;
		// SocialShareLibrary_facebook routes results by its own field, so the Twitter type must be
		// written there as well.
		SocialShareLibrary_facebook.sharePlatform = SHARE_PLATFORM_TWITTER;
	}
				
	private static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);		
	}
	
	/**
	 * localImage is required, since new File(null) throws NullPointerException. The chooser is
	 * started without a result, so this path never calls onShareSuccess.
	 */
	public static void systemShare(String title, String localImage, String text){
		
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		
        Uri uri = Uri.fromFile(new File(localImage));

        
        intent.putExtra(Intent.EXTRA_STREAM, uri); 
        intent.putExtra(Intent.EXTRA_TEXT, text);  
        intent.putExtra(Intent.EXTRA_SUBJECT, title);  
		
		
        intent.setType("image/*");
        
        mActivity.startActivity(Intent.createChooser(intent, "System Share"));
        
        sharePlatform = SHARE_PLATFORM_SYSTEM;
	}

	/**
	 * Reports the last share requested, not one that completed.
	 */
	public static int getSharePlatform() {
		
		return sharePlatform;
	}
		
	/**
	 * Shows a short toast at the bottom centre, 200 pixels up plus a vertical margin of 0.4, on
	 * the UI thread.
	 */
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

	public static void inviteFriend(final String appLinkUrl, final String previewImageUrl) {
		
		SocialShareLibrary_facebook.inviteFriend(appLinkUrl,previewImageUrl);
		
	}


	
	
}
