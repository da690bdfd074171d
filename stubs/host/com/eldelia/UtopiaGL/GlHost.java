/*
 * Stand-in for the device's GL host. Under Robolectric GLSurfaceView runs queued events on its GL
 * thread but never gives the renderer a surface (there is no EGL). This gives AppRenderer what the
 * GL thread would, on that thread: the surface created, the surface changed to a screen size, and
 * frames when asked, with a GL10 whose glReadPixels returns the pixels of a plain frame it holds.
 */
package com.eldelia.UtopiaGL;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

public class GlHost {

	/** Each pixel of the frame as glReadPixels gives it (RGBA bytes): opaque red. */
	public static final int FRAME_PIXEL = 0xFF0000FF;

	private final GLSurfaceView view;
	private final GLSurfaceView.Renderer renderer;
	private int width;
	private int height;

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				// Unlike a real GL10, every other call draws nothing and keeps no state, and
				// glReadPixels ignores x, y, format and type and always writes width x height
				// FRAME_PIXEL ints.
				if (method.getName().equals("glReadPixels")) {
					IntBuffer pixels = (IntBuffer) args[6];
					int[] frame = new int[(Integer) args[2] * (Integer) args[3]];
					Arrays.fill(frame, FRAME_PIXEL);
					pixels.put(frame);
				}
				return null;
			});

	private GlHost(GLSurfaceView view, GLSurfaceView.Renderer renderer) {
		this.view = view;
		this.renderer = renderer;
	}

	/** The GL host of the activity's view. */
	public static GlHost of(UtopiaActivity activity) throws ReflectiveOperationException {
		Field viewField = UtopiaActivity.class.getDeclaredField("_glView");
		viewField.setAccessible(true);
		GLSurfaceView view = (GLSurfaceView) viewField.get(activity);
		Field rendererField = AppGLSurfaceView.class.getDeclaredField("_renderer");
		rendererField.setAccessible(true);
		return new GlHost(view, (GLSurfaceView.Renderer) rendererField.get(view));
	}

	/** The surface is created and then changed to width x height, as on a device's screen. */
	public void createSurface(int width, int height) throws InterruptedException {
		this.width = width;
		this.height = height;
		view.queueEvent(() -> {
			// A real GL thread passes the EGLConfig it chose; here the config is null.
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, this.width, this.height);
		});
		await();
	}

	/** Draws count frames on the GL thread. */
	public void drawFrames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			view.queueEvent(() -> renderer.onDrawFrame(gl));
		}
		await();
	}

	/** Waits until the GL thread has run everything queued so far. */
	public void await() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(done::countDown);
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the GL thread ran nothing for five seconds");
		}
	}
}
