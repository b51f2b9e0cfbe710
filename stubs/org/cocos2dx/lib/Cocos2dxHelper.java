// Stand-in for the cocos2d-x engine's Java helper (the engine itself is the native game, not rebuilt): device info.
package org.cocos2dx.lib;

import android.os.Build;

public final class Cocos2dxHelper {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
