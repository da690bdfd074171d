/*
 * Steps through start-up screen by screen. It starts the launch intent's activity, prints what the
 * screen shows, runs any services that activity started and prints again, plays a short session
 * once AppActivity is reached, and takes the activity down if it is finishing. Each following
 * started activity is handled the same way until none is left. The run ends only after the engine
 * has been told to drop its activity reference.
 */
package com.eldelia.grimmscollectionv1.paid.android.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.eldelia.UtopiaGL.GlHost;
import com.eldelia.UtopiaGL.ShadowJNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The start: launches the app under Robolectric as a device's launcher does, and the host delivers
 * each activity and service start as Android would. The main expansion file is in place, as Google
 * Play leaves it at install, unless -Dexpansion=absent is given. Not part of the test suite:
 * mvn -q test -Dtest=AppStart [-Dexpansion=absent]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		if (!"absent".equals(System.getProperty("expansion"))) {
			// Named main.<INITIAL_APK_CODE_VERSION>.<package>.obb under Android/obb/<package> in
			// external storage.
			File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + AppConstants.INITIAL_APK_CODE_VERSION + "." + pkg + ".obb");
			obb.getParentFile().mkdirs();
			try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
				// setLength gives the file the expected size without writing any contents.
				file.setLength(AppConstants.MAIN_EXPANSION_LENGTH);
			}
		}
		// Billing is installed and recorded calls are cleared before the launch, so the recorded
		// calls begin with it.
		BillingServiceStandIn.install(app);
		ShadowJNILib.reset();

		// Null when the package has no launcher activity, in which case nothing is started.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
		while (intent != null) {
			System.out.println("host: starting " + intent.getComponent().getShortClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			Activity activity = controller.get();
			show(activity);
			// A service may change what the screen shows, so it is printed again after any service
			// ran.
			if (deliverServices(app)) {
				show(activity);
			}
			if (activity instanceof AppActivity) {
				play((AppActivity) activity);
			}
			if (activity.isFinishing()) {
				System.out.println("host: " + activity.getLocalClassName() + " finished");
				// Only a finishing activity is taken down; otherwise it stays alive while the next
				// one runs.
				controller.pause().stop().destroy();
			}
			// Null ends the loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
		// Blocks until the activity reference is released, so the engine work queued before it has
		// run.
		ShadowJNILib.awaitCall("utopiaDeleteActivityGlobalRef");
	}

	/** A few frames, a touch, the back key and its end. */
	private static void play(AppActivity activity) throws Exception {
		GlHost gl = GlHost.of(activity);
		// A 1280x800 surface; the touch below lands at its centre, 640, 400.
		gl.createSurface(1280, 800);
		gl.drawFrames(3);
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 640, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 640, 400, 0));
		gl.drawFrames(1);
		// The back key goes through dispatchKeyEvent, as a device would deliver it, rather than
		// through a direct onKeyDown call.
		activity.dispatchKeyEvent(new KeyEvent(100, 100, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		activity.dispatchKeyEvent(new KeyEvent(100, 150, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		gl.drawFrames(1);
	}

	private static boolean deliverServices(Application app) throws Exception {
		boolean delivered = false;
		Intent intent;
		// Drains every started service, including any that a service delivered in this loop starts
		// in turn.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// An intent with no component is a binding, such as billing's, which the host answers itself.
			if (intent.getComponent() == null) continue;
			System.out.println("host: starting service " + intent.getComponent().getShortClassName());
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
					.create().startCommand(0, 1);
			// Idling runs the work a service posted before the next one starts.
			shadowOf(Looper.getMainLooper()).idle();
			delivered = true;
		}
		return delivered;
	}

	private static void show(Activity activity) {
		System.out.println("screen: " + activity.getLocalClassName());
		show(activity.getWindow().getDecorView());
	}

	private static void show(View view) {
		// Hidden or gone views and everything inside them are skipped.
		if (view.getVisibility() != View.VISIBLE) return;
		// TextView subclasses such as buttons also print as text.
		if (view instanceof TextView) {
			System.out.println("  text: " + ((TextView) view).getText());
		} else if (view instanceof ProgressBar) {
			System.out.println("  progress: " + ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax());
		} else if (view instanceof GLSurfaceView) {
			System.out.println("  GL view drawn by the engine");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
