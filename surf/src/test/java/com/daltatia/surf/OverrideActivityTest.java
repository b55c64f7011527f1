/*
 * Tests launch OverrideActivity under Robolectric, call its notification methods as the game
 * would, and then check the shadow NotificationManager and AlarmManager. JUnit builds a new test
 * instance for each test, so every test gets a fresh activity whose id counter starts at 416000.
 * assertPosted looks up a notification by id and checks the title and text stored in its extras.
 */
package com.daltatia.surf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import com.swrve.unity.gcm.SwrveGcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** OverrideActivity as Android launches it and the Unity game then calls it. */
@RunWith(RobolectricTestRunner.class)
public class OverrideActivityTest {
    private final OverrideActivity activity = Robolectric.setupActivity(OverrideActivity.class);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

    private void assertPosted(int id, String title, String text) {
        Notification notification = notifications.getNotification(id);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // getIdentifier returns 0 when it cannot find the drawable, so a nonzero id means the
        // app_icon_Surf lookup succeeded.
        assertNotEquals(0, notification.getSmallIcon().getResId());
    }

    @Test
    public void launch() {
        // onCreate sets the counter to MinimumNotifId, and getNotifId has not run yet.
        assertEquals(Integer.valueOf(416000), activity.CurrentNotifId);
        assertFalse(activity.isFinishing());
        System.out.println("surf: OverrideActivity launched and resumed");
    }

    @Test
    public void autoNotify() {
        activity.autoNotify();
        activity.autoNotify();
        // getNotifId increments before returning, so the first two calls give 416001 and 416002.
        assertPosted(416001, "My notification", "Hello World!");
        assertPosted(416002, "My notification", "Hello World!");
    }

    @Test
    public void customNotify() {
        activity.customNotify("Surf's up", "Waves are high");
        assertPosted(416001, "Surf's up", "Waves are high");
    }

    @Test
    public void lateNotification() {
        ShadowAlarmManager.setAutoSchedule(true);
        activity.lateNotification("Later", "Come back", 5000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The test reads the clock after scheduling, which only matches the trigger time because
        // the clock stands still until the looper is idled.
        assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.getTriggerAtMs());
        assertEquals(0, notifications.size());

        // Moving the clock forward by the full 5000 ms delay makes the alarm due, which posts the
        // notification under the fixed id 1.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertPosted(1, "Later", "Come back");
        assertEquals(SwrveGcmIntentService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clearLocalNotifications() {
        activity.autoNotify();
        activity.customNotify("a", "b");
        ShadowAlarmManager.setAutoSchedule(true);
        activity.lateNotification("Later", "Come back", 0);
        ShadowLooper.idleMainLooper();
        activity.clearLocalNotifications();
        // The ids 416001 and 416002 are marked true in notificationStates and get cancelled, but
        // id 1 was never recorded there, so it stays.
        assertEquals(1, notifications.size());
        assertPosted(1, "Later", "Come back");

        // 416003 is the only entry still true, so the count returns to 1.
        activity.autoNotify();
        activity.clearLocalNotifications();
        assertEquals(1, notifications.size());
    }

    @Test
    public void multiply() {
        assertEquals(42, activity.multiply(21));
    }

    @Test
    public void backPressFinishes() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
