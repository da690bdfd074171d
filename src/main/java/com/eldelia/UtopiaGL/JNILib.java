/*
 * Declares the JNI bridge to the native app, together with the integer codes both sides share:
 * store IDs, message types, event types, touch phases, a key code and orientation bit flags. The
 * static block loads the openal and ebook libraries when the class is first initialized, before
 * any native method is bound. AppGLSurfaceView and AppRenderer make the per-frame calls, such as
 * utopiaAddEvent and utopiaUpdateAndRender, on the GL thread. The remaining methods carry
 * callbacks for IAP, screenshots and HTTP requests.
 */
package com.eldelia.UtopiaGL;

import android.app.Activity;

public class JNILib {
	/**
	 * Store IDs double as indexes into swrveStoreNames, so they must stay 0-based, contiguous and
	 * in the same order as that array.
	 */
	public static final int UT_STORE_ID_GENERIC = 0;
	public static final int UT_STORE_ID_GOOGLEPLAY = 1;
	public static final int UT_STORE_ID_AMAZON = 2;
	public static final int UT_STORE_ID_BARNESANDNOBLE = 3;
	public static final int UT_STORE_ID_SAMSUNGAPPS = 4;
	public static final int UT_STORE_ID_TSTORE = 5;
	public static final int UT_STORE_ID_PLAYPHONE = 6;
	// Update swrveStoreNames when Utopia store IDs change!
	public static final String[] swrveStoreNames = { "generic", "google", "amazon", "barnesandnoble", "samsungapps", "tstore", "playphone" };
	
	/**
	 * Maps a store ID to its name by index, so 2 gives "amazon". Any ID outside 0 to 6 throws.
	 */
	public static String swrveStoreNameForUtopiaID(int utopiaStoreID) throws IllegalArgumentException {
		if (utopiaStoreID < 0 || utopiaStoreID >= swrveStoreNames.length)
			throw new IllegalArgumentException("swrveStoreNameForUtopiaID called with invalid Utopia store id!");
		return swrveStoreNames[utopiaStoreID];
	}
	
	public static final int UT_SWRVE_MESSAGE_TYPE_NONE = 0;
	public static final int UT_SWRVE_MESSAGE_TYPE_INSTALL = 1;
	public static final int UT_SWRVE_MESSAGE_TYPE_URL = 2;

	// Event types
	public static final int UT_EVENT_FENCE = 0;
	/**
	 * Event type codes, passed as the first argument of utopiaAddEvent. The view sends TOUCH,
	 * SUSPEND and RESUME.
	 */
	public static final int UT_EVENT_KEY = 1;
	public static final int UT_EVENT_MOUSE = 2;
	public static final int UT_EVENT_TOUCH = 3;
	public static final int UT_EVENT_ACCEL = 4;
	public static final int UT_EVENT_ORIENT = 5;

	/**
	 * Lifecycle commands travel through the same event queue as input, with every other parameter
	 * set to zero.
	 */
	public static final int UT_EVENT_COMMAND_SUSPEND = 6;
	public static final int UT_EVENT_COMMAND_RESUME = 7;
	public static final int UT_EVENT_COMMAND_ENTER_BACKGROUND = 8;
	public static final int UT_EVENT_COMMAND_ENTER_FOREGROUND = 9;
	public static final int UT_EVENT_COMMAND_QUIT = 10;
	public static final int UT_EVENT_COMMAND_RESIZE = 11;

	public static final int UT_EVENT_INVALID = 12;

	// Touch phases
	public static final int UT_TOUCH_INVALID = 0;
	/**
	 * Touch phase, sent as the event's second integer parameter after the pointer ID.
	 */
	public static final int UT_TOUCH_BEGAN = 1;
	public static final int UT_TOUCH_MOVED = 2;
	public static final int UT_TOUCH_STATIONARY = 3;
	public static final int UT_TOUCH_ENDED = 4;
	public static final int UT_TOUCH_ALL_CANCELLED = 5;

	public static final int UT_KEY_BACK_BUTTON = 8;

	/**
	 * Each orientation value is a single bit, so values can be OR-ed into a mask like the one
	 * utopiaGetSupportedOrientations returns.
	 */
	public static final int UT_ORIENTATION_PORTRAIT = 1;
	public static final int UT_ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
	
	public static final int UT_ORIENTATION_LANDSCAPE = 4;
	public static final int UT_ORIENTATION_LANDSCAPE_UPSIDEDOWN = 8;
	
	/**
	 * PORTRAIT_ANY is 3 and LANDSCAPE_ANY is 12. AppRenderer tests a mask against both: 3 selects
	 * sensor portrait, and 5 matches both groups, so it selects full sensor rotation.
	 */
	public static final int UT_ORIENTATION_PORTRAIT_ANY		= ( UT_ORIENTATION_PORTRAIT | UT_ORIENTATION_PORTRAIT_UPSIDEDOWN );
	public static final int UT_ORIENTATION_LANDSCAPE_ANY	= ( UT_ORIENTATION_LANDSCAPE | UT_ORIENTATION_LANDSCAPE_UPSIDEDOWN );

	static {
		// If either library is missing, UnsatisfiedLinkError is thrown and the class fails to
		// initialize.
		System.loadLibrary("openal");
		System.loadLibrary("ebook");
	}
	
	public static final native void utopiaPreInitSetActivity(Activity activity);

	public static final native void utopiaPreInitFileSystemParameters(String homeDir, String dataDir, String sourceDir,
			long dexOffset, long dexSize, String bonusFile, long bonusOffset,long bonusSize);

	public static final native void utopiaPreInitSetSupportsAccelerometer(boolean supports);

	/**
	 * AppRenderer calls utopiaInit when the surface is created, then utopiaInitGLAndApp and
	 * utopiaResize on each surface change, before any frame is rendered.
	 */
	public static final native void utopiaInit();
	public static final native void utopiaInitGLAndApp(int width, int height);

	/**
	 * Checked after each rendered frame; a false result makes AppRenderer finish the activity.
	 */
	public static final native boolean utopiaIsAppRunning();
	
	public static final native void utopiaPause();
	public static final native void utopiaResize(int width, int height);
	/**
	 * AppRenderer always passes false here.
	 */
	public static final native void utopiaUpdateAndRender(boolean paused);
	
	/**
	 * The view wraps each call in queueEvent, so it runs on the GL thread.
	 */
	public static final native void utopiaAddEvent(int type, long time, int nParam1, int nParam2, int nParam3, float fParam1, float fParam2, float fParam3, float fParam4);
	
	public static final native void utopiaDeleteActivityGlobalRef();
	
	public static final native void utopiaRender();
	public static final native void utopiaDone();
	
	public static final native void utopiaSetWifiAvailable(boolean wifiAvailable);
	
	//A value Utopia returns to indicate what direction the Utopia app supports
	public static final native int utopiaGetSupportedOrientations();

	// Returns a localized string
	public static final native String utopiaGetString(int id);
	
	/**
	 * The IAP result codes come from native code instead of from constants in this class.
	 */
	public static final native int utopiaGetIAPSuccessID();
	public static final native int utopiaGetIAPFailureID();
	public static final native int utopiaGetIAPAlreadyOwnedID();
	public static final native int utopiaGetIAPCancelledID();
	
	//Tells the underlying native application
	// the result of an IAP transaction
	public static final native void utopiaCompleteIAPTransaction(int resultCode, String productIdentifier);
	
	//Calls back to the underlying native application to let it
	// know that it needs to restore an IAP in its purchased
	// state.
	public static final native void utopiaRestoreSingleIAP(String productIdentifier);
	
	//Calls back to the underlying native application to let it
	// know that all restoration requests have been posted.
	public static final native void utopiaRestoreIAPPurchasesComplete(boolean success);
	
	/**
	 * Receives whether the bordered screenshot was saved. AppRenderer reports it through
	 * UtopiaActivity.thiz.queueEvent after saving on its handler.
	 */
	public static final native void utopiaCompleteScreenshotCapture(boolean success);

	/**
	 * The HTTP callbacks identify their request by the connection identifier passed to each one.
	 */
	public static final native void utopiaHTTPRequestDidReceiveData(int connIdentifier, byte[] bytesReceived, int length);
	public static final native void utopiaSetHTTPRequestStateFailed(int connIdentifier);
	public static final native void utopiaSetHTTPRequestStateCancelled(int connIdentifier);
	public static final native void utopiaSetHTTPResponseCode(int connIdentifier, int responseCode);
	public static final native void utopiaSetResponseHTTPHeader(int connIdentifier, String key, String value);
	public static final native void utopiaCompleteHTTPRequest(int connIdentifier);
	public static final native boolean utopiaIsHTTPRequestCancelInProgress(int connIdentifier);
	public static final native void utopiaWriteHTTPPostData(int connIdentifier);
}
