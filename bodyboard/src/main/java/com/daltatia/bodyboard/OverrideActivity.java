/*
 * Unity activity that starts Crashlytics, passes its launch intent to the Swrve push handler on
 * create and on resume, and posts local notifications. Immediate notifications take ids from a
 * rolling counter and are recorded in notificationStates so clearLocalNotifications can cancel
 * them. Delayed ones go through AlarmManager, which later fires NotificationPublisher to post
 * them. onCreate must run before any notify call because it seeds the counter.
 */
package com.daltatia.bodyboard;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.swrve.unity.gcm.MainActivity;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OverrideActivity extends UnityPlayerNativeActivity
{

	/**
	 * Null until onCreate sets it, so calling getNotifId earlier throws on unboxing.
	 */
	protected Integer CurrentNotifId;
	protected ArrayList<Integer> notificationIdList = new ArrayList<Integer>(
			Arrays.asList(416581, 416582, 416583, 416583, 416584, 416585,
					416586, 416587, 416588, 416589));
	/**
	 * Maps each id to whether its notification is believed to be showing; entries are flipped to
	 * false and never removed.
	 */
	protected Map<Integer, Boolean> notificationStates = new HashMap<Integer, Boolean>();

	protected Integer MinimumNotifId = 416000;
	protected Integer MaximumNotifId = 416500;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Crashlytics.start(this); // Call crashlytics setup

		CurrentNotifId = MinimumNotifId;

		// when the application is loaded with a notification payload
		MainActivity.processIntent(getApplicationContext(), getIntent());

		Log.d("OverrideActivityLocalNotif", "onCreate called!");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// when the application is loaded with a notification payload
		MainActivity.processIntent(getApplicationContext(), getIntent());
	}

	public void clearLocalNotifications()
	{
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the ids still marked true and then marks them false. Calling setValue is
		// allowed while iterating, unlike adding or removing keys.
		for (Map.Entry<Integer, Boolean> entry : notificationStates.entrySet())
		{
			if (entry.getValue())
			{
				mNotificationManager.cancel(entry.getKey());
				entry.setValue(false);
			}
		}
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Int overflow wraps: 1073741824 gives -2147483648.
	 */
	public int multiply(int a)
	{
		return a * 2;
	}

	public void autoNotify()
	{

		// Resolved by name at run time; getIdentifier returns 0 if no such drawable exists.
		int icon = getResources().getIdentifier("app_icon_bodyboard",
				"drawable", "com.daltatia.bodyboard");

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(icon).setContentTitle("My notification")
				.setContentText("Hello World!");

		Intent resultIntent = new Intent(this, OverrideActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(OverrideActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, updated in place. A tap reopens this activity above its declared parent
		// stack.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Integer notifId = getNotifId();
		// A new id on each call keeps earlier notifications showing instead of replacing them.
		mNotificationManager.notify(notifId, mBuilder.build());

		notificationStates.put(notifId, true);

	}
	
	protected Integer getNotifId()
	{
		// Starting from 416000, the first call returns 416001. When the counter reaches 416500 it
		// resets and 416000 is returned, so ids repeat every 500 calls. equals compares values,
		// which == on these boxed Integers would not.
		CurrentNotifId++;
		if (CurrentNotifId.equals(MaximumNotifId))
		{
			CurrentNotifId = MinimumNotifId;
		}
		return CurrentNotifId;
	}

	/**
	 * Like autoNotify but with caller-supplied text. No auto-cancel is set, so the notification
	 * stays after a tap.
	 */
	public void customNotify(String title, String message)
	{

		int icon = getResources().getIdentifier("app_icon_bodyboard",
				"drawable", "com.daltatia.bodyboard");


		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(icon).setContentTitle(title)
				.setContentText(message);

		Intent resultIntent = new Intent(this, OverrideActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(OverrideActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Integer notifId = getNotifId();
		mNotificationManager.notify(notifId, mBuilder.build());

		notificationStates.put(notifId, true);
	}

	public void lateNotification(String title, String content, int msDelay)
	{
		Notification notification = getNotification(title, content);
		scheduleNotification(notification, msDelay);
	}

	private void scheduleNotification(Notification notification, int delay)
	{

		Intent notificationIntent = new Intent(this, NotificationPublisher.class);
		// Scheduled notifications all use id 1, which notificationStates never records, so
		// clearLocalNotifications leaves them in place.
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and
		// target, then creates this one with the new extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Uses a clock that counts from boot, so wall-clock changes do not affect it, and the
		// WAKEUP type wakes the device. For example, a delay of 60000 fires about one minute from
		// now.
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	private Notification getNotification(String title, String content)
	{

		int icon = getResources().getIdentifier("app_icon_bodyboard", "drawable", "com.daltatia.bodyboard");
		
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setSmallIcon(icon);
		builder.setAutoCancel(true);
		
		Intent resultIntent = new Intent(this, OverrideActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(OverrideActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		
		return builder.build();
	}
	
}
