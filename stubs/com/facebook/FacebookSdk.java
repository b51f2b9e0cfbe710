// Stand-in for the Facebook SDK: only logs the init.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) { Log.i("Facebook", "sdkInitialize"); }
}
