package com.swrve.unity.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for Swrve's Unity push SDK, which is not served: only logs the intent it is handed. */
public class MainActivity {
    public static void processIntent(Context context, Intent intent) {
        Log.d("SwrveStandIn", "processIntent " + intent + " extras " + intent.getExtras());
    }
}
