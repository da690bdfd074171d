/*
 * Robolectric tests of DeviceUtils and the activity's URL helpers. They cover opening URLs only
 * when some app handles them, the no-network alert for web links, and the info and exit dialogs,
 * including an exit requested from the GL thread. They also cover device queries for ringer mode,
 * music volume, device id and locale. opened() calls openURL, runs the main looper and returns the
 * started intent, or null when nothing started.
 */
package com.eldelia.UtopiaGL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		ShadowJNILib.reset();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private void handles(String url) {
		// Registers an empty ResolveInfo for a VIEW intent on this URL, so the shadow package
		// manager reports a handler for it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
	}

	private Intent opened(String url) {
		activity.openURL(url);
		// Idled so that any work openURL posted to the main thread has run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void openURLStartsViewIntentOnlyForHandledScheme() {
		handles("https://example.com/book");
		Intent intent = opened("https://example.com/book");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/book", intent.getDataString());
		// No handler is registered for this scheme, so nothing starts.
		assertNull(opened("nothing://here"));
	}

	@Test
	public void withoutNetworkWebUrlAlertsButOtherSchemesStillOpen() {
		// A null active network means no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		handles("market://details?id=app");
		// Without network, a web URL shows the alert instead of starting anything, while the
		// market URL below still opens.
		assertNull(opened("http://example.com"));
		assertEquals("No internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		activity.openProductPage("market://details?id=app");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void dialogsShowAndCloseAsTheirButtonsSay() throws Exception {
		DeviceUtils.DisplayInfoAlert("Title", "Msg", "Fine");
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		// IsAlertActive stays true until the dialog's button is clicked.
		assertTrue(info.isShowing() && DeviceUtils.IsAlertActive());
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isShowing() || DeviceUtils.IsAlertActive());

		DeviceUtils.DisplayExitDialog();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit the app?", shadowOf(exit).getMessage());
		// The negative button only closes the dialog; the activity keeps running.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing() || DeviceUtils.IsAlertActive() || activity.isFinishing());

		// The engine asks from the GL thread while an alert is up: the alert closes, the exit dialog shows.
		DeviceUtils.DisplayInfoAlert(null, "Msg", "Fine");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Called on the GL thread. await waits for it, then idling runs what it posted to the main
		// thread.
		activity.queueEvent(DeviceUtils::DisplayExitDialog);
		GlHost.of(activity).await();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shown.isShowing());
		assertEquals("Exit the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		DeviceUtils.DisplayExitDialog();
		// The positive button confirms exit and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		DeviceUtils.DisplayInfoAlert(null, "Msg", "Fine");
		// No looper idle follows, so DismissDialog called on the main thread takes effect at once.
		DeviceUtils.DismissDialog();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing() || DeviceUtils.IsAlertActive());
	}

	@Test
	public void deviceQueriesReadTheDevice() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate counts as muted; normal does not.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertTrue(DeviceUtils.IsDeviceMuted());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertFalse(DeviceUtils.IsDeviceMuted());
		// Volume is the raw music-stream step, not scaled: 7 of a maximum of 15 reads back as 7.
		shadowOf(audio).setStreamMaxVolume(15);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		assertEquals(7, DeviceUtils.GetDeviceVolume());
		assertEquals(15, DeviceUtils.GetDeviceMaxVolume());
		String id = DeviceUtils.GetDeviceID();
		// Two calls must give the same id.
		assertEquals(id, DeviceUtils.GetDeviceID());
		// Language is the two-letter code; the locale adds the country after an underscore, as in
		// de_DE.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("de", DeviceUtils.GetLanguage());
		assertEquals("de_DE", DeviceUtils.GetLocale());
	}
}
