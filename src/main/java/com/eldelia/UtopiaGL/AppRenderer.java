package com.eldelia.UtopiaGL;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the native Utopia app from the GL thread: init, resize, per-frame update and render, and
 * screenshot capture.
 */
class AppRenderer implements GLSurfaceView.Renderer {
	private boolean _preventRenderUntilSurfaceChanged = true;
    private Activity _activity;
    private int width = 0;
	private int height = 0;
	protected Handler _handler = new Handler();
    
	public AppRenderer(Activity activity){
		_activity = activity;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		JNILib.utopiaInit();
		// Cleared again for every new surface, so nothing renders until onSurfaceChanged has
		// re-initialised GL and the app.
		_preventRenderUntilSurfaceChanged = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		JNILib.utopiaInitGLAndApp(w, h);
		JNILib.utopiaResize(w, h);
		
		//For screenshots
		width = w;
		height = h;
		
		_preventRenderUntilSurfaceChanged = false;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		UpdateOrientation();
		
		//If requested, get the current color buffer
		// so that it can be merged with the border image
		// and then saved to the gallery
		if(UtopiaActivity.thiz.ScreenCaptureIsEnabled()){
			// Width and height stay 0 until the first onSurfaceChanged. Until then the trigger
			// stays set and capture is retried on later frames.
			if(width != 0 && height != 0){
				//Get the current color buffer
				Bitmap screenshotBitmap = GetOpenGLFrameBitmap(gl);
				
				//Duplicating the bitmap takes a lot of time
				// so post it to be run in another thread
				_handler.post(new MergeAndSaveScreenshotRunnable(screenshotBitmap));
	
				//Reset the trigger
				UtopiaActivity.thiz.DisableScreenCapture();
			}
		}
		
		// Rendering is skipped until sizes are known.
		if (!_preventRenderUntilSurfaceChanged) {
			JNILib.utopiaUpdateAndRender(false);
			
			// Detect when Utopia is done and finish the
			// activity. This should be the only way to exit.
			if ( !JNILib.utopiaIsAppRunning() )
				UtopiaActivity.thiz.finish();
		}
	}
	
	/**
	 * Reads the current framebuffer into an ARGB bitmap. Returns null if the read or conversion
	 * throws.
	 */
	private Bitmap GetOpenGLFrameBitmap(GL10 gl) {
		Bitmap bmpScreenshot = null;
		
		//Read the pixels from the current frame buffer
		int[] b = new int[width*height];
		int[] bt = new int[width*height];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		try{
			gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
			//Convert the color buffer to ARGB_8888 and flip it vertically
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					// As ints, the RGBA bytes read back as 0xAABBGGRR. Swapping the low and third
					// bytes gives ARGB, e.g. 0xFF0000FF becomes 0xFFFF0000 (opaque red).
					int pix = b[i*width+j];
					int pb=(pix>>16)&0xff;
					int pr=(pix<<16)&0xff0000;
					int pix1=(pix&0xff00ff00)|pr|pb;
					// GL rows start at the bottom, so row i is stored at row height-i-1.
					bt[(height-i-1)*width+j]=pix1;
				}
			}
			bmpScreenshot = Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bmpScreenshot;
	}
	
	/**
	 * The border sets the output size and the screenshot is scaled to fill it. If the screenshot
	 * is null, a blank bitmap of the border's size is returned.
	 */
	private Bitmap MergeBitmaps(Bitmap screenshotBitmap, Bitmap borderBitmap){
		//Merge the two images
		Bitmap finalImage = Bitmap.createBitmap(borderBitmap.getWidth(), borderBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		if( screenshotBitmap != null && borderBitmap != null){
			Canvas c = new Canvas(finalImage);
			
			//Use the border bitmap to determine the size of the
			// screenshot
			Rect overlayRectDst = new Rect(0, 0, borderBitmap.getWidth(), borderBitmap.getHeight());
			Rect overlayRectSrc = new Rect(0, 0, screenshotBitmap.getWidth(), screenshotBitmap.getHeight());
			c.drawBitmap(screenshotBitmap, overlayRectSrc, overlayRectDst, null);
	        // The border is drawn last so its opaque parts cover the screenshot.
	        c.drawBitmap(borderBitmap, 0, 0, null);
		}
		
		return finalImage;
	}
	
	private boolean SaveBitmapToEldeLiaGallery(Bitmap bitmap) {
		boolean success = false;
		
		//Write the screenshot image out to a file
		if(bitmap != null){
			try { 
			    File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/EldeLia/");
			    
			    path.mkdirs();
			    
			    Date today = new Date();
			    // The file name is a timestamp to the second, e.g. 20240101-093005.jpg.
			    String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(today);
			    String filename = timestamp + ".jpg";
			    File screenshotFile = new File(path, filename);
			    
			    // Later screenshots in the same second are numbered, e.g. 20240101-093005-2.jpg.
			    int copy = 1;
			    while(screenshotFile.exists()){
			    	filename = timestamp + "-" + (++copy) + ".jpg";
			    	screenshotFile = new File(path, filename);
			    }
			    screenshotFile.createNewFile();
			    FileOutputStream fos = new FileOutputStream(screenshotFile); 
			    
			    try {
			    	//Compress the bitmap to a JPG
			    	success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			    	
			    	fos.flush();
			    } finally {
			    	fos.close();
			    }
			    
			    //Have the device scan the new image that was just added
			    // so that it shows up in the gallery app
			    String[] paths = new String[1];
			    paths[0] = screenshotFile.getAbsolutePath();
			    // Without the scan, the gallery would not list the new file until a later media
			    // scan.
			    MediaScannerConnection.scanFile(UtopiaActivity.thiz.getBaseContext(), paths, null, null);
			}catch(Exception e) {
				success = false;
			    e.printStackTrace();
			}
		}
		
		return success;
	}
	
	private class MergeAndSaveScreenshotRunnable implements Runnable {

		private Bitmap _screenshotBitmap = null;
		
		public MergeAndSaveScreenshotRunnable(Bitmap screenshotBitmap){
			_screenshotBitmap = screenshotBitmap;
		}
		
		@Override
		public void run() {
			//Retrieve the border bitmap from the apk
			// to be used to generate the final screenshot
			Bitmap borderBitmap = null;
			try {
				InputStream is = UtopiaActivity.thiz.getAssets().open("border.png");
				borderBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Bitmap finalBitmap = MergeBitmaps(_screenshotBitmap, borderBitmap);
			
			boolean success = SaveBitmapToEldeLiaGallery(finalBitmap);
			
			// Native code is told the result whether or not saving succeeded.
			UtopiaActivity.thiz.queueEvent(new CompleteScreenshotCaptureRunnable(success));
		}
		
		private class CompleteScreenshotCaptureRunnable implements Runnable {
			private boolean success = false;

			CompleteScreenshotCaptureRunnable(boolean succeed){
				success = succeed;
			}

			@Override
			public void run() {
				JNILib.utopiaCompleteScreenshotCapture(success);
			}
		}
	}

	// Little hack to keep the actual orientation in sync with what Utopia requests.
	private void UpdateOrientation()
	{
		// Stays UNSPECIFIED when native code reports no orientation bits.
		int neworientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		int utopiaOrientation = JNILib.utopiaGetSupportedOrientations();
		
		// Any portrait bit together with any landscape bit lets the sensor choose freely.
		if( ((utopiaOrientation & JNILib.UT_ORIENTATION_PORTRAIT_ANY) != 0) && ((utopiaOrientation & JNILib.UT_ORIENTATION_LANDSCAPE_ANY) != 0) ){
			neworientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}else if( ((utopiaOrientation & JNILib.UT_ORIENTATION_PORTRAIT_ANY) != 0) ) {
			// SENSOR_PORTRAIT and the reverse variants exist only after Froyo, so older devices
			// get fixed portrait.
			if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ) {
				neworientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}else{
				// Both portrait bits set (mask 3) gives sensor portrait. Otherwise a single bit
				// picks the exact orientation.
				if( ( utopiaOrientation & JNILib.UT_ORIENTATION_PORTRAIT_ANY ) == JNILib.UT_ORIENTATION_PORTRAIT_ANY ){
					neworientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				}else if( ( utopiaOrientation & JNILib.UT_ORIENTATION_PORTRAIT ) != 0 ){
					neworientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}else if( ( utopiaOrientation & JNILib.UT_ORIENTATION_PORTRAIT_UPSIDEDOWN ) != 0 ){
					neworientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
			}
		}else if( ((utopiaOrientation & JNILib.UT_ORIENTATION_LANDSCAPE_ANY) != 0) ){
			if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ) {
				neworientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}else{
				if( ( utopiaOrientation & JNILib.UT_ORIENTATION_LANDSCAPE_ANY ) == JNILib.UT_ORIENTATION_LANDSCAPE_ANY ){
					neworientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				}else if( ( utopiaOrientation & JNILib.UT_ORIENTATION_LANDSCAPE ) != 0 ){
					neworientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}else if( ( utopiaOrientation & JNILib.UT_ORIENTATION_LANDSCAPE_UPSIDEDOWN ) != 0 ){
					neworientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			}
		}
		
		// This runs every frame, so it only sets the orientation when it differs and avoids
		// repeated requests.
		if( _activity.getRequestedOrientation() != neworientation ) {
			_activity.setRequestedOrientation( neworientation );
		}
	}
}
