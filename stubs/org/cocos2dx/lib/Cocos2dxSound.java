// Stand-in for the cocos2d-x engine's sound helper (the engine itself is the native game, not rebuilt): SoundPool preloads.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class Cocos2dxSound {
    private final Context context;
    private final SoundPool pool = new SoundPool.Builder().setMaxStreams(5).build();
    private final HashMap<String, Integer> ids = new HashMap<>();

    public Cocos2dxSound(Context context) {
        this.context = context;
    }

    /** Returns SoundPool's id for the asset at path (cached per path), or -1 if it cannot be opened. */
    public synchronized int preloadEffect(String path) {
        Integer cached = ids.get(path);
        if (cached != null) {
            return cached;
        }
        AssetFileDescriptor fd;
        try {
            // Only asset paths load in this stub; the cocos2d-x helper also loads absolute file
            // paths.
            fd = context.getAssets().openFd(path);
        } catch (Exception e) {
            Log.e("Cocos2dx", "preloadEffect " + path + " failed: " + e);
            return -1;
        }
        int id = pool.load(fd, 1);
        try {
            fd.close();
        } catch (Exception e) {
            // SoundPool keeps its own copy; Robolectric on Java 17 cannot close asset fds.
        }
        ids.put(path, id);
        Log.d("Cocos2dx", "preloadEffect " + path + " -> " + id);
        return id;
    }
}
