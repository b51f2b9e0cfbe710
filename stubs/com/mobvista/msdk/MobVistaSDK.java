// Stand-in for the Mobvista SDK: logs init and preloads.
package com.mobvista.msdk;

import android.content.Context;
import android.util.Log;
import java.util.*;

public class MobVistaSDK {
    // Test hook: preloaded unit ids.
    public final Set<Object> preloaded = new HashSet<>();

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_key", appKey);
        return map;
    }

    /**
     * Only logs the config; the real SDK initialises itself here.
     */
    public void init(Map<String, String> config, Context context) { Log.i("Mobvista", "init " + config); }

    public void preload(Map<String, Object> properties) {
        Log.i("Mobvista", "preload " + properties.get("unit_id"));
        preloaded.add(properties.get("unit_id"));
    }
}
