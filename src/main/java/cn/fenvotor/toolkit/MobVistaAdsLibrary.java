/*
 * Wraps the MobVista SDK's offer wall. init configures the SDK from the app ID and key, and stores
 * the Activity and unit ID that later calls use, so it must run first. show opens the wall on the
 * UI thread and then queues a preload for the same unit.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.HashMap;
import java.util.Map;

public class MobVistaAdsLibrary {


	static MvWallHandler mvHandler;
	static Activity mActivity;
	static String mUnitId;

	public static void init(Activity activity, String appId, String appKey,String unitId) {
		mActivity = activity;
		mUnitId = unitId;

		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, String> map = sdk.getMVConfigurationMap(appId, appKey);
		sdk.init(map, mActivity);
	}

	public static void show() {
		openWall();
	}

	/**
	 * The try only covers posting the Runnable, so an exception thrown inside the Runnable is not
	 * caught here.
	 */
	public static void preloadWall() {

		try {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
					Map<String, Object> preloadMap = new HashMap<String, Object>();
					preloadMap.put("layout_type", 3);
					preloadMap.put("unit_id", mUnitId);
					sdk.preload(preloadMap);
				}
			});
		} catch (Exception e) {
			Log.e("MVActivity", "", e);
		}

	}

	private static void openWall() {
		try {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Map<String, Object> properties = MvWallHandler.getWallProperties(mUnitId);
					MvWallHandler mvHandler = new MvWallHandler(properties, mActivity);
					mvHandler.startWall();
				}
			});
			// preloadWall posts its Runnable after the one above, so the preload runs after the
			// wall has started.
			preloadWall();
		} catch (Exception e) {
			Log.e("MVActivity", "", e);
		}

	}
}
