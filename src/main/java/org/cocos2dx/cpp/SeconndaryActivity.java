/*
 * Android activity that, on creation, only shows the activity_seconndary layout resource.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.jaltalix.cuterainbowpianotiles.R;

public class SeconndaryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seconndary);
	}
	
}
