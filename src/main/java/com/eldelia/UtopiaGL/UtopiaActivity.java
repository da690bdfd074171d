package com.eldelia.UtopiaGL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * Hosts the GL view and forwards lifecycle changes, the back key and accelerometer readings to
 * native code as queued events.
 */
public abstract class UtopiaActivity extends Activity implements SensorEventListener {

    /**
     * Set in onCreate before any other setup, so it always holds the most recently created
     * instance.
     */
    public static UtopiaActivity thiz;
    private AppGLSurfaceView _glView;
    private SensorManager _sensorManager;
    private Sensor _accelerometer;
    protected Handler _handler = new Handler();
    private BroadcastReceiver _screenLockReceiver;
    private BroadcastReceiver _networkAvailabilityReceiver;
    /**
     * Static, so the reflection lookup in getCurrentOrientation runs at most once per process.
     */
    private static Method getRotation = null;
    private AudioManager _audioManager = null;

    private boolean _screenCaptureEnabled = false;
    protected static String TAG = "utopia";

    // Fields to support back-grounding application (to lock screen) and bringing it back.
    boolean _screenWasLocked = false;

    /**
     * Set when the screen was turned off; cleared once the view has been resumed.
     */
    boolean _screenWasOff = false;

    /**
     * Set between onResume and onPause; while it is clear the receiver leaves the view's resume
     * to onResume.
     */
    boolean _isResumed = false;

    /**
     * Returns whether network is available.
     *
     * @return Whether network is available where a return value of true means it is available.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null; a connection still being set up counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    
    /**
     * This method displays the specified URL in the default browser, or shows an alert if a web URL
     * is requested while there is no internet connection.
	 * @param url
	 *            The URL to open browser with.
     */
    public void openURL(String url) {
    	
    	try
    	{
    		// The "http" prefix also matches https. Other schemes skip the network check and go
    		// straight to the browser. A null url throws here and is only logged.
    		boolean SchemeIsWeb = url.startsWith("http");
    		if (SchemeIsWeb && !isNetworkAvailable())
    		{
    			DeviceUtils.DisplayInfoAlert( null, JNILib.utopiaGetString(utCommonStrings.U_STR_NO_INTERNET_ALERT_MESSAGE),
    					JNILib.utopiaGetString(utCommonStrings.U_STR_OK));
    		}
    		else
    		{
    			// Posted rather than run directly, so the intent is started later on the handler's
    			// thread.
    			_handler.post( new OpenBrowserRunnable(url) );
    		}
    	}
    	catch (Exception ex)
    	{
    		Log.e(TAG,ex.getMessage());
    	}		
    	
    }

    /**
     * This method displays the specified URL in the appropriate app store.
	 * @param url
	 *            The product page URL (might be app store URL or decorated URL).
     */
    public void openProductPage(String url) {
    	openURL(url);
    }

    /**
     * Returns the path to the apk file
     * @return The path
     */
    protected String GetResAPKFilePath() {
        // Stays null if the package lookup fails, and is passed on to native code as is.
        String apkFilePath = null;

        // try to figure out the APK file path by getting application info from OS
        PackageManager packMgmr = getPackageManager();
        try {
            ApplicationInfo appInfo = packMgmr.getApplicationInfo(getPackageName(), 0);
            apkFilePath = appInfo.sourceDir;
        } catch (NameNotFoundException e) {
            Log.e(TAG, "Failed to locate apk");
        }
        return apkFilePath;
    }

	/**
	 * Records where an asset lies inside the APK. Offset and length stay 0 if the asset cannot be
	 * opened.
	 */
	public class EmbeddedFileDescriptor {
		private long embeddedFileOffset = 0;
		private long embeddedFileLength = 0;

		public long getOffset() {
			return embeddedFileOffset;
		}
		public long getLength() {
			return embeddedFileLength;
		}

		public EmbeddedFileDescriptor invoke(String targetFile) {
			AssetManager assetManager = getAssets();
			AssetFileDescriptor assFD;
			
			try {
				// openFd throws for assets stored compressed. The start offset is relative to the
				// APK file, so native code can read the asset by seeking in resApkFilePath.
				assFD = assetManager.openFd( targetFile );
				if (assFD != null) {
					embeddedFileOffset = assFD.getStartOffset();
					embeddedFileLength = assFD.getLength();
					// Only the offset and length are kept; the descriptor is closed at once.
					assFD.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Failed to locate res file: " + targetFile);
			}
			return this;
		}
	}

    /**
     * Prepares utopia core and the app to adapt and work with the environment
     * it is being run from. This method must be called before the JNI takes control
     * of the application.
     */
    protected void PreInitUtopia() {

        String resApkFilePath = GetResAPKFilePath();

		// Each lookup is independent; a missing asset is passed on as offset 0, length 0.
		EmbeddedFileDescriptor resFileDesc = new EmbeddedFileDescriptor().invoke("res0.mp3");
		EmbeddedFileDescriptor uresFileDesc = new EmbeddedFileDescriptor().invoke("ures0.mp3");

        // The APK path is passed once for each asset because both are read from the same APK.
        JNILib.utopiaPreInitFileSystemParameters(
				this.getFilesDir().toString(),
				this.getCacheDir().toString(),
				resApkFilePath,
				resFileDesc.getOffset(),
				resFileDesc.getLength(),
				resApkFilePath,
				uresFileDesc.getOffset(),
				uresFileDesc.getLength() );
		JNILib.utopiaPreInitSetActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thiz = this;

        // The order matters. SetUpSensors reports accelerometer support and PreInitUtopia passes
        // file system parameters, and both must reach native code before SetUpGLView. The
        // receivers come last and are unregistered in onDestroy.
        InitDevice();
        SetUpSensors();
        InitSwrve();
        InitMAT();

        PreInitUtopia();

        SetUpGLView();
        ForceScreenAlwaysOn();
        RegisterScreenLockReceiver();
        RegisterNetworkAvailabilityReceiver();
        Log.i(TAG, "---------- onCreate completed ----------");
    }

    private void InitDevice() {
        DeviceUtils.SetContext(getApplicationContext());
    }

    /**
     * Inits swrve.
     */
    private void InitSwrve() {
        utSwrveInterface.setContext(getApplicationContext());
    }

    private void InitMAT() {
        utMATImpl.setParent(this);
    }

    private void SetUpSensors() {
        _sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        _accelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        boolean hasAccelero = (_accelerometer != null);
        Log.i(TAG, "-- accel available: " + hasAccelero);
        // A pre-init call, so it must run before the GL view is created.
        JNILib.utopiaPreInitSetSupportsAccelerometer(hasAccelero);
    }

    private void SetUpGLView() {
        _glView = new AppGLSurfaceView(this);
        setContentView(_glView);
    }
    
    private void ForceScreenAlwaysOn() {
        //Force the screen to be always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void RegisterScreenLockReceiver() {
        // check if the screen is locked
        IntentFilter intfilt = new IntentFilter(Intent.ACTION_USER_PRESENT);
        intfilt.addAction(android.content.Intent.ACTION_SCREEN_ON);
        intfilt.addAction(android.content.Intent.ACTION_SCREEN_OFF);
        _screenLockReceiver = new ScreenLockReceiver();
        registerReceiver(_screenLockReceiver, intfilt);
    }

    private void RegisterNetworkAvailabilityReceiver() {
        // See if wifi available...
        ConnectivityManager conMan = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // Only wifi counts; an active mobile connection reports false.
        boolean hasWifi = (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI );
        Log.i(TAG, "-- wifi available: " + hasWifi);
        JNILib.utopiaSetWifiAvailable( hasWifi );

        // Register for wifi availability events
        IntentFilter wifistate = new IntentFilter();
        // Every connectivity change (wifi joined or left, a switch to or from mobile data) triggers
        // the receiver. It queries the active network again rather than reading the intent extras.
        wifistate.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        _networkAvailabilityReceiver = new NetworkAvailabilityReceiver();
        registerReceiver(_networkAvailabilityReceiver, wifistate);
    }

    public void queueEvent(Runnable runnable) {
        // Runs the runnable on the GL thread. _glView is null until SetUpGLView has run in
        // onCreate.
        _glView.queueEvent(runnable);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Native teardown is queued onto the GL thread rather than run here, and the process is
		// only killed once it has run.
		final CountDownLatch teardownDone = new CountDownLatch(1);
		queueEvent(new Runnable() {@Override public void run() {
			JNILib.utopiaDone();
			JNILib.utopiaDeleteActivityGlobalRef();
			teardownDone.countDown();
		}});
		unregisterReceiver(_screenLockReceiver);
		unregisterReceiver(_networkAvailabilityReceiver);
		try {
			teardownDone.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The process ends with the activity, so static state such as thiz and getRotation never
		// carries over to a later launch.
		Process.killProcess(Process.myPid());
	}

    @Override
    protected void onPause() {
        super.onPause();
        _isResumed = false;

        DeviceUtils.DismissDialog();

        _glView.onPause(); 

        if (_accelerometer != null) {
        	// The listener was only registered in onResume when an accelerometer exists.
        	_sensorManager.unregisterListener(this);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
	protected void onRestart() {
		super.onRestart();
		_glView.queueNativeAddEvent(JNILib.UT_EVENT_COMMAND_ENTER_FOREGROUND, 0, 0,0,0,0,0,0,0);
	}    
    

    @Override
	protected void onResume() 
    {
		super.onResume();
		_isResumed = true;
		
		// After the screen went off, the GL resume is left to ScreenLockReceiver. It resumes on
		// screen-on without keyguard, or on user present after unlock.
		if(! _screenWasOff)
		{
				_glView.onResume();
			_screenWasOff = false;
		}

		if (_accelerometer != null) {
			_sensorManager.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

    @Override 
	protected void onStop() {
        super.onStop();
        
        DeviceUtils.DismissDialog();
		
		_glView.queueNativeAddEvent(JNILib.UT_EVENT_COMMAND_ENTER_BACKGROUND, 0, 0,0,0,0,0,0,0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and never passed to super, so the system does not finish
		// the activity; native code handles it.
		boolean retVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) { //ignore repeat keys (long press)
				// back key, down
				_glView.queueNativeAddEvent(JNILib.UT_EVENT_KEY, event.getEventTime(),
						JNILib.UT_KEY_BACK_BUTTON, 1, 0, 0f, 0f, 0f, 0f);
			}
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) { //ignore repeat keys (long press)
				// back key, up
				_glView.queueNativeAddEvent(JNILib.UT_EVENT_KEY, event.getEventTime(),
						JNILib.UT_KEY_BACK_BUTTON, 0, 0, 0f, 0f, 0f, 0f);
			}
		} else {
			retVal = super.onKeyUp(keyCode, event);
		}
		return retVal; 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/* sensor change listeners */

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) 
    {
	 	
	}
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch(event.sensor.getType()) {
	        case Sensor.TYPE_ACCELEROMETER:
	        	//canonical coords should have axes relative to natural orientation of the device
	        	//i.e. if tablet taken out of box, x axis points right, y points up, z points towards user
	        	float rotatedVec[] = new float[3];
	        	//convert to g's -- the sensor values are in m/s^2
	        	float canonicalVec[] = new float[] {
	        			event.values[0] / -9.81f,
	        			event.values[1] / -9.81f,
	        			event.values[2] / -9.81f
	        	};
	        	// canonicalVec is in g with the sign flipped. A device lying flat reads about
	        	// +9.81 on z, which becomes -1.0. The display rotation then picks a row of
	        	// _axisSwap.
	        	canonicalToWorld(rotatedVec, canonicalVec, getCurrentOrientation());
	            _glView.queueNativeAddEvent(JNILib.UT_EVENT_ACCEL, event.timestamp, 0,0,0,
	            		rotatedVec[0],rotatedVec[1],rotatedVec[2], 0); 

	            break;
	        default:
	            break;
        }
    }

    /**
     * Gets the current orientation.
     * @see android.view.Surface
     * @return the current orientation
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
	public int getCurrentOrientation() {

    	WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

    	// look up Display.getRotation via reflection once
    	if (getRotation == null) {
    		// Finds the method on the runtime Display class. If it is not found, the direct call
    		// below is used instead.
    		Class<Display> displayClass = (Class<Display>) wm.getDefaultDisplay().getClass();
	    	String rotFnName = "getRotation";
	    	Method[] allMethods = displayClass.getDeclaredMethods();
	    	for (Method m : allMethods) {
	    		if (m.getName().equals(rotFnName)) {
	    			getRotation = m;
                    break;
	    		}
	    	}
    	}

    	int ret = Surface.ROTATION_0;
        Display display = wm.getDefaultDisplay();
    	
    	if (getRotation != null) {
			try {
				// Returns a Surface.ROTATION_* value (0 to 3). If invoke fails, ROTATION_0 is
				// kept.
				ret = (Integer) getRotation.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
            ret = display.getRotation();
        }
        return ret;
    }

    static class AxisSwap {
        AxisSwap(int _negateX, int _negateY, int _xSrc, int _ySrc) {
            negateX = _negateX;
            negateY = _negateY;
            xSrc = _xSrc;
            ySrc = _ySrc;
        }

        int negateX, negateY, xSrc, ySrc;
    };

    /**
     * Indexed by Surface.ROTATION_0..3. For rot 90, canonical (0.2, 0.5, -1) maps to world (-0.5,
     * 0.2, -1).
     */
    static final AxisSwap[] _axisSwap = new AxisSwap[] {
            new AxisSwap(1, 1, 0, 1),     // rot 0
            new AxisSwap(-1, 1, 1, 0),    // rot 90
            new AxisSwap(-1, -1, 0, 1),   // rot 180
            new AxisSwap(1, -1, 1, 0) };  // rot 270

    static void canonicalToWorld(float[] worldVec, float[] canVec, int displayRotation) {
        // A rotation outside 0..3 throws ArrayIndexOutOfBoundsException.
        AxisSwap as = _axisSwap[displayRotation];
        worldVec[0] = as.negateX * canVec[as.xSrc];
        worldVec[1] = as.negateY * canVec[as.ySrc];
        // z is copied unchanged because display rotation turns about the screen normal.
        worldVec[2] = canVec[2];
    }
    
    /**
     * BroadcastReceiver to detect screen lock/unlock.
     */
    class ScreenLockReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {

    		// The action is checked once per branch, and each branch only acts on its own action.
    		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
    			_screenWasOff = true;

    		// On screen on, check to see if the device was really locked;
    		//  if so, wait for the user present action

    		if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
    		{
    			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    			// While locked, the resume waits for ACTION_USER_PRESENT.
    			if( myKM.inKeyguardRestrictedInputMode())
    			{
    				_screenWasLocked = true;
    			}
    			else
    			{
    				if (_isResumed)
    					_glView.onResume();
    				_screenWasLocked = false;
    				_screenWasOff = false;
    			}
    		}

    		// User present
    		if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
    		{
    			// Only resumes if screen-on found the keyguard; otherwise the view was already
    			// resumed there.
    			if(_screenWasLocked)
    			{
    				// was screen locked, now resume the view, unless the activity is paused

    				if (_isResumed)
    					_glView.onResume();
    				_screenWasLocked = false;
    				_screenWasOff = false;
    			}
    		}
    	}
    };
    
    /**
     * BroadcastReceiver to detect wifi availability changes.
     */
    class NetworkAvailabilityReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
            // See if wifi available...
            ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            boolean hasWifi = (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI );

            // Runs on every connectivity change, so native code may be told the same state more
            // than once.
            if (hasWifi) {
                 Log.i(TAG, "-- wifi available");
                 JNILib.utopiaSetWifiAvailable(true);
            } else {
                 Log.i(TAG, "-- wifi NOT available");
                 JNILib.utopiaSetWifiAvailable(false);
            }
        }
    };

    /**
     * Controls screen capture.
     */    
    public void EnableScreenCapture() {
    	// Only stores the flag; callers read it through ScreenCaptureIsEnabled.
    	_screenCaptureEnabled = true;
    }
    
    public void DisableScreenCapture() {
    	_screenCaptureEnabled = false;
    }
    
	public boolean ScreenCaptureIsEnabled() {
		return _screenCaptureEnabled;
	}
    
    /**
     * OpenBrowserRunnable opens the given URL in a browser activity.
     */
    protected class OpenBrowserRunnable implements Runnable
    {
    	private final String _url;
    	
        public OpenBrowserRunnable(String url)
        {
        	_url = url;
        }

        @Override
        public void run()
        {
            try
            {
            	// Unsupported schemes are logged and dropped without starting an activity.
            	if ( DeviceUtils.IsURLSchemeSupported(_url) )
            	{
	                Uri uriUrl = Uri.parse(_url);
	                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
	                // Needed because the activity is started with a new task flag for the viewer.
	                openUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                UtopiaActivity.this.startActivity(openUrlIntent);
            	}
            	else
            	{
            		Log.d(TAG, "OpenBrowserRunnable - URLScheme [" + _url + "] is not supported!");
            	}
            }
            catch(Exception ex)
            {
            	Log.e(TAG,ex.getMessage());
            }
        }    	
    }
    
}
