/*
 * Robolectric tests that build the activity with ShadowJNILib recording each native call as text,
 * and use GlHost to size the surface and draw frames. They check the order of native calls per
 * frame, how the engine's orientation mask maps to a requested orientation, and screenshot
 * capture: the merge under a border, the saved JPEG's name and size, the media scan and the native
 * completion call. Each test starts from ShadowJNILib.reset, so recorded calls and engine settings
 * don't carry over between tests.
 */
package com.eldelia.UtopiaGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AppRendererTest {

	private AppActivity activity;
	private GlHost gl;

	@Before
	public void setUp() throws Exception {
		// Reset before the activity is built, so calls made during setup land in a clean list.
		ShadowJNILib.reset();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		gl = GlHost.of(activity);
	}

	@Test
	public void framesRunTheEngineUntilItStops() throws Exception {
		gl.drawFrames(1);
		// Before createSurface, a drawn frame must not reach the engine's render call.
		assertFalse("no frame is rendered before the surface has a size", ShadowJNILib.calls().contains("utopiaUpdateAndRender(false)"));

		gl.createSurface(1280, 800);
		gl.drawFrames(2);
		String calls = String.join(" ", ShadowJNILib.calls());
		// The first sized surface runs init, then GL-and-app init and resize with the surface
		// size, in that order.
		assertTrue(calls, calls.contains("utopiaInit() utopiaInitGLAndApp(1280, 800) utopiaResize(1280, 800)"));
		// Each frame renders and then asks whether the app still runs. In these two frames the
		// orientation query sits between them, not after the second.
		assertTrue(calls, calls.endsWith("utopiaUpdateAndRender(false) utopiaIsAppRunning() utopiaGetSupportedOrientations() utopiaUpdateAndRender(false) utopiaIsAppRunning()"));
		assertFalse(activity.isFinishing());

		// Done is queued on the GL thread; the next frame finds the engine stopped and the
		// activity finishes.
		activity.queueEvent(JNILib::utopiaDone);
		gl.drawFrames(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void requestedOrientationFollowsTheEngine() throws Exception {
		// Each row pairs an engine orientation mask with the expected ActivityInfo value. Portrait
		// and landscape together give free sensor rotation, and 0 leaves the orientation
		// unspecified.
		int[][] cases = {
				{ JNILib.UT_ORIENTATION_LANDSCAPE_ANY, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE },
				{ JNILib.UT_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE },
				{ JNILib.UT_ORIENTATION_LANDSCAPE_UPSIDEDOWN, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE },
				{ JNILib.UT_ORIENTATION_PORTRAIT_ANY, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT },
				{ JNILib.UT_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT },
				{ JNILib.UT_ORIENTATION_PORTRAIT_UPSIDEDOWN, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT },
				{ JNILib.UT_ORIENTATION_PORTRAIT | JNILib.UT_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR },
				{ 0, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED } };
		for (int[] c : cases) {
			ShadowJNILib.setSupportedOrientations(c[0]);
			// One frame, drawn here with no sized surface, is enough for the new mask to reach the
			// activity.
			gl.drawFrames(1);
			assertEquals("engine orientations " + c[0], c[1], activity.getRequestedOrientation());
		}
	}

	@Test
	public void screenshotIsMergedUnderTheBorderAndSaved() throws Exception {
		// A 32×24 surface; the picture is expected at 64×48, the border's size, with the frame
		// placed inside it.
		gl.createSurface(32, 24);
		DeviceUtils.TriggerScreenshot();
		// The first frame consumes the trigger. The second frame shows it stays off instead of
		// capturing again.
		gl.drawFrames(2);
		assertFalse("the trigger is reset once the frame is read", activity.ScreenCaptureIsEnabled());
		// Idling runs the work posted to the main thread; awaitCall then waits for the native
		// completion call reporting success.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowJNILib.awaitCall("utopiaCompleteScreenshotCapture(true)"));

		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EldeLia");
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The name is eight digits, a dash and six digits: the capture's date and time.
		assertTrue(saved[0].getName().matches("\\d{8}-\\d{6}\\.jpg"));
		// The same path is handed to the media scanner so the picture appears in the device's
		// media store.
		assertEquals(saved[0].getAbsolutePath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
		// The picture takes the border's size; the frame, read back red, shows through its middle.
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
		assertEquals(64, picture.getWidth());
		assertEquals(48, picture.getHeight());
		// The center pixel of the 64×48 picture falls inside the 32×24 frame, which reads back
		// red.
		int middle = picture.getPixel(32, 24);
		assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50);
		// Pixel (1,1) lies outside the frame, so it keeps the border's own color.
		int edge = picture.getPixel(1, 1);
		assertTrue(Integer.toHexString(edge), Math.abs(Color.red(edge) - 120) < 20 && Math.abs(Color.green(edge) - 70) < 20);
	}

	@Test
	public void screenshotTakesANewNameWhenTheSecondsNamesAreTaken() throws Exception {
		// Earlier pictures hold the names of this and the next seconds, plain and in the date's long form.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EldeLia");
		folder.mkdirs();
		// Rounded down to whole seconds, so the names made here match what the capture computes
		// for any second in the window.
		long now = System.currentTimeMillis() / 1000 * 1000;
		// Five seconds of taken names cover a capture that runs a few seconds later than this
		// loop.
		for (long second = now; second < now + 5000; second += 1000) {
			assertTrue(new File(folder, new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(second)) + ".jpg").createNewFile());
			assertTrue(new File(folder, new Date(second) + ".jpg").createNewFile());
		}
		gl.createSurface(32, 24);
		DeviceUtils.TriggerScreenshot();
		gl.drawFrames(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowJNILib.awaitCall("utopiaCompleteScreenshotCapture(true)"));
		// With the plain name of its second taken, the capture must add -2. Exactly one such file
		// is expected, and it must hold data.
		File[] saved = folder.listFiles((dir, name) -> name.matches("\\d{8}-\\d{6}-2\\.jpg"));
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}
}
