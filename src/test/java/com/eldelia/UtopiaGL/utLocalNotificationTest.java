/*
 * Schedules local notifications through utLocalNotificationManager, fires the resulting alarm by
 * hand with utLocalNotificationAlarm, and reads back both the alarms and the posted notification
 * from Robolectric's shadows. An AppActivity is fully set up before each test, and every test ends
 * by unregistering all alarms so the static registration count starts fresh.
 */
package com.eldelia.UtopiaGL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class utLocalNotificationTest {
	private Application app;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		ShadowJNILib.reset();
		// A full AppActivity setup runs before any Register call.
		Robolectric.buildActivity(AppActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		// Register's count is static: free its slots.
		utLocalNotificationManager.UnregisterAll();
	}

	@Test
	public void firedAlarmBecomesNotificationThatOpensTheActivity() {
		// Times are given in seconds: 2000000000 becomes a trigger at 2000000000000 ms.
		utLocalNotificationManager.Register("Story time", "A new tale waits", 2000000000);
		utLocalNotificationManager.Register("Later", "Another", 2000000100);
		assertEquals(2, alarms.getScheduledAlarms().size());
		// The earliest alarm is the first one registered.
		ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals(2000000000000L, first.triggerAtTime);

		// The alarm's saved intent is handed straight to a new receiver, as the alarm firing
		// would.
		new utLocalNotificationAlarm().onReceive(app, shadowOf(first.operation).getSavedIntent());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Story time", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new tale waits", shown.extras.getString(Notification.EXTRA_TEXT));
		Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
		// The content intent holds a list of intents, and the activity opened is the last one.
		assertEquals(AppActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

		utLocalNotificationManager.UnregisterAll();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmWithoutMessageShowsNothingAndAtMost64AreSet() {
		// Carries a title and an activity but no message, so the receiver posts nothing.
		Intent noMessage = new Intent(app, utLocalNotificationAlarm.class).putExtra("title", "T").putExtra("activity", "AppActivity");
		new utLocalNotificationAlarm().onReceive(app, noMessage);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// Sixty-five registrations, each with its own time and message, leave only 64 alarms set.
		for (int i = 0; i < 65; i++) utLocalNotificationManager.Register("T", "M" + i, 2000000000 + i);
		assertEquals(64, alarms.getScheduledAlarms().size());
	}
}
