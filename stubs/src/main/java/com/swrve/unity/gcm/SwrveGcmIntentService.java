package com.swrve.unity.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Stand-in for Swrve's push service, which is not served: it only releases the wake lock that the
 * WakefulBroadcastReceiver took when it started this service.
 */
public class SwrveGcmIntentService extends IntentService {
    public SwrveGcmIntentService() {
        super("SwrveGcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
