// Stand-in for the AdMob SDK (not on Maven Central): the smart banner size and its pixel height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    /** 32 dp on screens up to 400 dp high, 50 dp up to 720 dp, else 90 dp. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenDp = context.getResources().getConfiguration().screenHeightDp;
        if (screenDp <= 0) {
            screenDp = Math.round(dm.heightPixels / dm.density);
        }
        return Math.round((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * dm.density);
    }
}
