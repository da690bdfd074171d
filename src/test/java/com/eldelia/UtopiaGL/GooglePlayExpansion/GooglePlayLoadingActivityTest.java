/*
 * Robolectric tests of the expansion loading flow through the app's LoadingActivity. An obb file
 * of the right length opens the main activity, while a missing or short file starts
 * MyDownloaderService with the app's key and salt. The tests check that the service's reports
 * reach the loading screen and that the retry alarm's receiver restarts the service only while the
 * file is missing. writeObb makes a file of any length at the path the activity checks, and
 * deliver runs a recorded start intent through a built service so its messages reach the activity.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldelia.UtopiaGL.ShadowJNILib;
import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;
import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppConstants;
import com.eldelia.grimmscollectionv1.paid.android.googleplay.LoadingActivity;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayLoadingActivityTest {
	private Application app;
	private File obb;

	@Before
	public void setUp() {
		ShadowJNILib.reset();
		app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// The same path the activity builds, using the initial version code.
		obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + AppConstants.INITIAL_APK_CODE_VERSION + "." + pkg + ".obb");
	}

	private void writeObb(long length) throws Exception {
		obb.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
			// setLength gives exactly that length without writing content. Only the length matters
			// to the delivery check, as the wrong-length test shows.
			f.setLength(length);
		}
	}

	/** Delivers a recorded service start the way Android would. */
	private void deliver(Intent start) {
		// The service builder runs onCreate and then onStartCommand with no flags and start id 1.
		Robolectric.buildService(MyDownloaderService.class, start).create().startCommand(0, 1);
		// Idling hands the Messenger messages the service sent to the activity's main-looper
		// handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(LoadingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fileInPlaceOpensMainActivity() throws Exception {
		writeObb(AppConstants.MAIN_EXPANSION_LENGTH);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Opened at once: the main activity starts, the loading screen finishes and no service is
		// started.
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void missingFileIsFetchedAndLicenceRefused() {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The loading string shows before any service message arrives.
		assertEquals(app.getString(R.string.string_loading), text(activity, R.id.loadingString));
		// peek leaves the intent queued so getNextStartedService can take it below.
		Intent start = shadowOf(app).peekNextStartedService();
		assertEquals(MyDownloaderService.class.getName(), start.getComponent().getClassName());
		assertEquals(AppConstants.BASE64_PUBLIC_KEY, start.getStringExtra(DownloaderService.EXTRA_PUBLIC_KEY));
		assertArrayEquals(AppConstants.SALT, start.getByteArrayExtra(DownloaderService.EXTRA_SALT));
		deliver(shadowOf(app).getNextStartedService());
		// The licence check refuses here, so the failed-unlicensed state shows and the screen
		// stays.
		assertEquals(app.getString(R.string.state_failed_unlicensed), text(activity, R.id.loadingString));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void fileOfWrongLengthCountsAsMissing() throws Exception {
		// A file one byte short counts as missing.
		writeObb(AppConstants.MAIN_EXPANSION_LENGTH - 1);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		assertNotNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void progressShownAndCompletionOpensMainActivity() throws Exception {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent start = shadowOf(app).getNextStartedService();
		// Half the length plus one reads as 50 percent; for a length of 1000, 501 × 100 / 1000
		// gives 50.
		writeObb(AppConstants.MAIN_EXPANSION_LENGTH / 2 + 1);
		deliver(start);
		assertEquals(50, ((ProgressBar) activity.findViewById(R.id.loadingProgressBar)).getProgress());
		assertEquals("50%", text(activity, R.id.loadingProgressAsPercentage));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The file is complete when the service runs again.
		writeObb(AppConstants.MAIN_EXPANSION_LENGTH);
		// The same intent delivered again, now that the file is complete, gives 100%, and the
		// completed state opens the main activity.
		deliver(start);
		assertEquals("100%", text(activity, R.id.loadingProgressAsPercentage));
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alarmRestartsServiceOnlyWhileFileMissing() throws Exception {
		// With no network the service pauses and schedules a retry alarm.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		deliver(shadowOf(app).getNextStartedService());
		assertEquals(app.getString(R.string.state_paused_network_unavailable), text(activity, R.id.loadingString));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent holds the intent the receiver will get.
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MyAlarmReceiver.class.getName(), fired.getComponent().getClassName());

		// The receiver is called directly with the saved intent, as the alarm would call it.
		new MyAlarmReceiver().onReceive(app, fired);
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(MyDownloaderService.class.getName(), restart.getComponent().getClassName());
		// The restart carries the original start extras, the key included.
		assertEquals(AppConstants.BASE64_PUBLIC_KEY, restart.getStringExtra(DownloaderService.EXTRA_PUBLIC_KEY));

		writeObb(AppConstants.MAIN_EXPANSION_LENGTH);
		// Once the file is in place, the same alarm starts nothing.
		new MyAlarmReceiver().onReceive(app, fired);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
