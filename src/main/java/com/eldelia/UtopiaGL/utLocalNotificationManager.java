package com.eldelia.UtopiaGL;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/*----------------------------------------------------------------------------------
 API

 Register(): Register a text value for a particular time (given in seconds). At that time the message
 is sent as a notification so long as the message queue contains less than the maximum number of allowed elements.

 UnregisterAll(): Remove all notifications in the queue.
-----------------------------------------------------------------------------------*/

public class utLocalNotificationManager
{
	/**
	 * Matches request codes 1 to 64, all of which UnregisterAll cancels.
	 */
	private static final int maxNotifications = 64;
	/**
	 * Static, so it restarts at 0 with the process while alarms already set survive. Reusing a
	 * slot replaces that slot's alarm.
	 */
	private static int count = 0;
	private static String TAG = "utopia";

	/**
	 * when is wall-clock seconds since the epoch, since RTC_WAKEUP takes milliseconds of that
	 * clock.
	 */
	public static void Register(String title, String message, int when) {

		if (count < maxNotifications) {
			try {

				String activityName;

				activityName = UtopiaActivity.thiz.getLocalClassName();

				if (activityName == null) {
					Log.e(TAG, "utLocalNotificationManager::Register() - No activityName available");
				}
				else {
					AlarmManager alarmManager = (AlarmManager) UtopiaActivity.thiz.getSystemService(Context.ALARM_SERVICE);
					// The long multiply avoids int overflow: when = 3,000,000 gives 3,000,000,000
					// ms, past Integer.MAX_VALUE.
					long millis = when * 1000L;

					// create the intent with some extras
					final Intent i = newIntent();

					i.putExtra("title", title);
					i.putExtra("message", message);
					// One-based position of this alarm, shown as the notification number when
					// above 1.
					i.putExtra("count", count + 1);
					i.putExtra("activity", activityName);

					// wrap it
					PendingIntent pi = newPendingIntent(count, i);

					alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pi);

					// Incremented only after the alarm is set, so a failed attempt uses no slot.
					count++;
				}
			}
			catch (Exception e) {
				Log.e(TAG, "utLocalNotificationManager::Register() - Unable to register Notification '" + title + "::" + message + "' (" + when + ") -- " + e.toString());
			}
		}
		else {
			Log.w(TAG, "utLocalNotificationManager::Register() - Unable to register Notification '" + title + "::" + message + "' (" + when + ") -- too many notifications registered");
		}
	}

	public static void UnregisterAll() {
		AlarmManager alarmManager = (AlarmManager) UtopiaActivity.thiz.getSystemService(Context.ALARM_SERVICE);

		// create the intent
		final Intent i = newIntent();

		// change the request code to "over ride" as it uses the Intents filterEquals...
		for(int j=0; j < maxNotifications; j++) {
			try {
				// wrap it
				PendingIntent pi = newPendingIntent(j, i);
				alarmManager.cancel(pi);
			}
			catch(Exception e) {
				Log.e(TAG,"utLocalNotificationManager::UnregisterAll() - update #" + j + " was not canceled -- " + e.toString());
			}
		}

		count = 0;
	}

	private static Intent newIntent() {
		final Intent i = new Intent(UtopiaActivity.thiz, utLocalNotificationAlarm.class);
        i.setPackage(UtopiaActivity.thiz.getPackageName());
		return i;
	}

	private static PendingIntent newPendingIntent(int i, Intent intent) {
		return PendingIntent.getBroadcast(UtopiaActivity.thiz.getApplicationContext(), i + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
