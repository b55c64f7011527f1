/*
 * Receives the alarm broadcast set by OverrideActivity and passes the same intent on to the Swrve
 * GCM intent service while holding a wake lock. It then posts the Notification stored in the
 * intent's extras.
 */
package com.daltatia.bodyboard;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.swrve.unity.gcm.SwrveGcmIntentService;

public class NotificationPublisher extends WakefulBroadcastReceiver
{
	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent)
	{	
		final ComponentName comp = new ComponentName(context.getPackageName(), SwrveGcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// Defaults to 0 if the extra is absent. OverrideActivity's scheduler always sends 1, so
		// each fired notification replaces the one shown before it.
		int id = intent.getIntExtra(NOTIFICATION_ID, 0);
		notificationManager.notify(id, notification);
	}
}
