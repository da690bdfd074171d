/*
 * Broadcast receiver that turns the extras of a delivered intent into a system notification. It
 * reads title, message, count and activity from the bundle. When message or activity is missing,
 * it only logs. Otherwise it builds a notification whose tap opens the named activity on top of
 * its parent stack. Every notification is posted under the same id, so a later one replaces the
 * one shown before. Errors while building or posting are caught and logged.
 */
package com.eldelia.UtopiaGL;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class utLocalNotificationAlarm extends BroadcastReceiver
{
	/**
	 * Every notification this receiver posts uses this id, and nothing in this class changes it,
	 * so each notify call replaces the previous notification.
	 */
	private static int id = 1;
	private static String TAG = "utopia";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// getExtras gives null when the intent carries no extras; that case skips this block and
		// reaches the warning at the end.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Only message and activity are required. A missing title falls back to "EldeLia"
			// and a missing count to 0.
			String title =  extras.getString("title", "EldeLia");
			String message = extras.getString("message");
			int count = extras.getInt("count", 0);
			String activity = extras.getString("activity");

			// A missing message only warns, while a missing activity is logged as an error; in
			// both cases nothing is posted.
			if (message == null) {
				Log.w(TAG, "utLocalNotificationAlarm::OnReceive() with no message!");
			}
			else if (activity == null) {
				Log.e(TAG, "utLocalNotificationAlarm::OnReceive() with no activity!");
			}
			else {

				try {
					Notification.Builder mBuilder = new Notification.Builder(context)
							.setContentTitle(title)
							.setContentText(message)
							.setAutoCancel(true);

					// BigTextStyle shows a long message in full when expanded; it is set only on
					// API 16 and later.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						mBuilder.setStyle(new Notification.BigTextStyle()
								.bigText(message));
					}
					// A badge number is set only for counts above 1. A first notification (count
					// 1) or a missing count (0) shows no number.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && count > 1) {
						mBuilder.setNumber(count);
					}

					ApplicationInfo appInfo = context.getApplicationInfo();

					// The app's own icon from its application info serves as the small icon.
					int icon = appInfo.icon;
					mBuilder.setSmallIcon(icon);

					// The activity extra is a name relative to the package: package p.q with
					// activity ui.Main loads class p.q.ui.Main.
					String fullClassName = appInfo.packageName + "." + activity;
					// An unknown name makes Class.forName throw ClassNotFoundException, which the
					// catch below logs.
					Class cls = Class.forName(fullClassName);

					if (cls == null) {
						Log.e(TAG, "utLocalNotificationAlarm::OnReceive() - cannot find class for [" + fullClassName + "]");
					}
					else {
						// Create an intent that will be called when the notification is tapped.
                        Intent resultIntent = new Intent(context, cls);
						// Setting the package limits the tap intent to this app.
						resultIntent.setPackage(appInfo.packageName);

                        // The back stack is built from the activity's declared parent chain, so
                        // Back from the opened activity leads through its parents.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(cls);
                        stackBuilder.addNextIntent(resultIntent);
                        // Request code 0 is shared by every notification, and FLAG_ONE_SHOT lets
                        // this pending intent fire only once.
                        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

                        mBuilder.setContentIntent(resultPendingIntent);

						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // id allows you to update the notification later on.
                        mNotificationManager.notify(id, mBuilder.build());
					}
				}
				catch (Exception e) {
					// Title, message and count are logged with the exception, so the failed
					// notification can be identified.
					Log.e(TAG, "utLocalNotificationAlarm::OnReceive() - Unable to issue notification: '" + title + "::" + message + "' (" + count + "). " + e.toString());
				}
			}
			
			// Returning here keeps the no-bundle warning for intents without extras only.
			return;
		}
		
		Log.w(TAG, "utLocalNotificationAlarm::OnReceive() with no Bundle!");
	}
}
