/*
 * Checks what the engine receives from the activity: the pre-init calls made in onCreate, touch,
 * key and accelerometer input, lifecycle steps, screen-lock broadcasts and wifi changes. Each test
 * starts AppActivity through a controller and waits with GlHost, because input and lifecycle
 * events reach the engine from the GL thread. Before acting, a test notes how many calls were
 * recorded and then compares only the calls after that index, so the start-up calls never enter
 * the expected lists.
 */
package com.eldelia.UtopiaGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtopiaActivityTest {

	/**
	 * Kept so tests can drive later lifecycle steps on the same activity.
	 */
	private ActivityController<AppActivity> controller;
	private AppActivity activity;
	private GlHost gl;

	@Before
	public void setUp() {
		ShadowJNILib.reset();
	}

	private void start() throws Exception {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		gl = GlHost.of(activity);
		// Waiting here lets the start-up work queued for the GL thread finish before a test counts
		// calls.
		gl.await();
	}

	/** The calls the engine received from index from on. */
	private List<String> newCalls(int from) {
		List<String> calls = ShadowJNILib.calls();
		// When from equals the current size the result is empty, which is how tests assert that
		// nothing arrived.
		return calls.subList(from, calls.size());
	}

	private void broadcast(String action) {
		// Sent through the application and delivered by idling the main looper, so receivers have
		// run when this returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onCreatePreInitsTheEngineAndKeepsTheScreenOn() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// A registered accelerometer is what makes the first pre-init call report true.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();

		List<String> calls = ShadowJNILib.calls();
		// The three pre-init calls come first and in this order, before anything else reaches the
		// engine.
		assertEquals("utopiaPreInitSetSupportsAccelerometer(true)", calls.get(0));
		String fileSystem = calls.get(1);
		// The expansion file is missing, so its length is 0; ures0.mp3 lies inside the APK.
		assertTrue(fileSystem, fileSystem.contains("/Android/obb/" + activity.getPackageName() + "/main.1." + activity.getPackageName() + ".obb, 0, 0, "));
		assertFalse(fileSystem, fileSystem.endsWith(", 0, 0)"));
		assertEquals("utopiaPreInitSetActivity(AppActivity)", calls.get(2));
		// No active network is set, so start-up reports wifi as unavailable.
		assertTrue(calls.contains("utopiaSetWifiAvailable(false)"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void inputReachesTheEngineOnTheGlThread() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();
		// Calls made during start are left out of the comparison.
		int from = ShadowJNILib.calls().size();

		MotionEvent down = MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 5, 6, 0);
		MotionEvent move = MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 10, 0);
		// Adds a sample at time 30 to the move, so its position at time 20 becomes history; both
		// reach the engine as separate events, the older one first.
		move.addBatch(30, 20, 25, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 20, 25, 0);
		MotionEvent cancel = MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (MotionEvent event : new MotionEvent[] { down, move, up, cancel }) {
			view.dispatchTouchEvent(event);
		}
		// The second down has repeat count 1 and yields no event, so only the first down and the
		// up at 120 arrive.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(100, 100, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(100, 110, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(100, 120, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		// Held flat and turned 90 degrees: canonical (0.25, 0.5, -1) becomes (-0.5, 0.25, -1).
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// Each raw reading is divided by -9.81 to give the canonical (0.25, 0.5, -1) before the
		// rotation is applied.
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(60)
				.setValues(new float[] { -9.81f * 0.25f, -9.81f * 0.5f, 9.81f }).build());
		// Timestamp 60 is later than the cancel at 50, yet the sensor event is listed last because
		// events keep the order they were sent in.
		gl.await();

		assertEquals(List.of(
				"utopiaAddEvent(3, 10, 0, 1, 1, 5.0, 6.0, 0.0, 0.0)",
				"utopiaAddEvent(3, 20, 0, 2, 1, 10.0, 10.0, 0.0, 0.0)",
				"utopiaAddEvent(3, 30, 0, 2, 1, 20.0, 25.0, 0.0, 0.0)",
				"utopiaAddEvent(3, 40, 0, 4, 1, 20.0, 25.0, 0.0, 0.0)",
				"utopiaAddEvent(3, 50, 0, 5, 1, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(1, 100, 8, 1, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(1, 120, 8, 0, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(4, 60, 0, 0, 0, -0.5, 0.25, -1.0, 0.0)"), newCalls(from));
	}

	@Test
	public void lifecycleReachesTheEngine() throws Exception {
		start();
		int from = ShadowJNILib.calls().size();
		// Pausing and stopping give the same two events both times; between them, restart, start
		// and resume give two events, and destroy adds utopiaDone.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
		// The GL thread ends with the view, after running what was queued before.
		ShadowJNILib.awaitCall("utopiaDeleteActivityGlobalRef");
		assertEquals(List.of(
				"utopiaAddEvent(6, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(8, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(9, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(7, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(6, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaAddEvent(8, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0)",
				"utopiaDone()",
				"utopiaDeleteActivityGlobalRef()"), newCalls(from));
	}

	@Test
	public void afterTheScreenWasLockedTheViewResumesOnlyOnceTheUserIsPresent() throws Exception {
		start();
		// The screen goes off before the pause, and the keyguard is then put in restricted input
		// mode, as on a locked device.
		broadcast(Intent.ACTION_SCREEN_OFF);
		controller.pause();
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		// Counting starts after the pause, so only what resume and the broadcasts cause is
		// compared.
		int from = ShadowJNILib.calls().size();
		controller.resume();
		broadcast(Intent.ACTION_SCREEN_ON);
		gl.await();
		// Neither the resume nor screen-on reaches the engine while the keyguard restricts input.
		assertEquals(List.of(), newCalls(from));

		broadcast(Intent.ACTION_USER_PRESENT);
		gl.await();
		// The user-present broadcast releases exactly one event, the same one that follows resume
		// in the lifecycle test.
		assertEquals(List.of("utopiaAddEvent(7, 0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0)"), newCalls(from));
	}

	@Test
	public void wifiChangesReachTheEngine() throws Exception {
		start();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected wifi network is the active one for the first broadcast.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		int from = ShadowJNILib.calls().size();
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		// With no active network, the second broadcast reports wifi lost; each broadcast gives
		// exactly one call.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(List.of("utopiaSetWifiAvailable(true)", "utopiaSetWifiAvailable(false)"), newCalls(from));
	}
}
