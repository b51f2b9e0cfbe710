// Stand-in for the Mobvista SDK: opens the offer wall.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import java.util.*;

public class MvWallHandler {
    private final Object unitId;
    private final Context context;

    public static Map<String, Object> getWallProperties(String unitId) {
        return new HashMap<>(Collections.singletonMap("unit_id", unitId));
    }

    public MvWallHandler(Map<String, Object> properties, Context context) {
        this.unitId = properties.get("unit_id");
        this.context = context;
    }

    public void startWall() {
        Log.i("Mobvista", "startWall " + unitId);
        var intent = new Intent("com.mobvista.msdk.WALL").putExtra("unit_id", (String) unitId);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
