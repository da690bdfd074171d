/*
 * Stand-in for the native engine (libebook, libopenal), which does not exist here. Registered as a
 * Robolectric shadow of JNILib in robolectric.properties, it answers JNILib's native methods; with
 * it System.loadLibrary is skipped while the rest of JNILib's static initialiser still runs. It
 * records every call with its arguments, in order, prints each and keeps plain engine state.
 */
package com.eldelia.UtopiaGL;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tests set the engine's answers through setSupportedOrientations, cancelRequest and
 * registerRequest, then read the log with calls() or block in awaitCall, which rechecks the log
 * each time record's notifyAll wakes it. utopiaAddEvent, utopiaInit and utopiaDone change the
 * running flag that utopiaIsAppRunning reports. utopiaWriteHTTPPostData expects registerRequest to
 * have been called for its handle first. utopiaIsHTTPRequestCancelInProgress is the only answer
 * that is not logged.
 */
@Implements(JNILib.class)
public class ShadowJNILib {

	public static final int IAP_SUCCESS = 1;
	public static final int IAP_FAILURE = 2;
	public static final int IAP_ALREADY_OWNED = 3;
	public static final int IAP_CANCELLED = 4;

	private static final List<String> calls = new ArrayList<String>();
	private static boolean running = false;
	private static int supportedOrientations = JNILib.UT_ORIENTATION_LANDSCAPE_ANY;
	private static final Set<Integer> cancelled = new HashSet<Integer>();
	private static final Map<Integer, utNativeHTTPRequest> requests = new HashMap<Integer, utNativeHTTPRequest>();
	private static final Map<Integer, byte[]> postBodies = new HashMap<Integer, byte[]>();

	/** Every call received so far, oldest first, as "name(arg, arg)". */
	public static List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	/** Waits up to five seconds for a call whose text starts with prefix; null if none came. */
	public static String awaitCall(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		synchronized (calls) {
			while (true) {
				for (String call : calls) {
					if (call.startsWith(prefix)) return call;
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) return null;
				calls.wait(left);
			}
		}
	}

	/** Forgets the calls and returns the engine to its state at start. */
	public static synchronized void reset() {
		synchronized (calls) {
			calls.clear();
		}
		running = false;
		supportedOrientations = JNILib.UT_ORIENTATION_LANDSCAPE_ANY;
		cancelled.clear();
		requests.clear();
		postBodies.clear();
	}

	public static synchronized void setSupportedOrientations(int orientations) {
		supportedOrientations = orientations;
	}

	/** Marks the request with this handle as being cancelled. */
	public static synchronized void cancelRequest(int handle) {
		cancelled.add(handle);
	}

	/** Registers a request the engine made, with the body it writes when asked for POST data. */
	public static synchronized void registerRequest(int handle, utNativeHTTPRequest request, byte[] postBody) {
		requests.put(handle, request);
		postBodies.put(handle, postBody);
	}

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		String text = call.append(')').toString();
		System.out.println("engine: " + text);
		synchronized (calls) {
			calls.add(text);
			calls.notifyAll();
		}
	}

	@Implementation
	protected static void utopiaPreInitSetActivity(Activity activity) {
		record("utopiaPreInitSetActivity", activity.getClass().getSimpleName());
	}

	@Implementation
	protected static void utopiaPreInitFileSystemParameters(String homeDir, String dataDir, String sourceDir,
			long dexOffset, long dexSize, String bonusFile, long bonusOffset, long bonusSize) {
		record("utopiaPreInitFileSystemParameters", homeDir, dataDir, sourceDir, dexOffset, dexSize, bonusFile, bonusOffset, bonusSize);
	}

	@Implementation
	protected static void utopiaPreInitSetSupportsAccelerometer(boolean supports) {
		record("utopiaPreInitSetSupportsAccelerometer", supports);
	}

	@Implementation
	protected static synchronized void utopiaInit() {
		running = true;
		record("utopiaInit");
	}

	@Implementation
	protected static void utopiaInitGLAndApp(int width, int height) {
		record("utopiaInitGLAndApp", width, height);
	}

	@Implementation
	protected static synchronized boolean utopiaIsAppRunning() {
		record("utopiaIsAppRunning");
		return running;
	}

	@Implementation
	protected static void utopiaPause() {
		record("utopiaPause");
	}

	@Implementation
	protected static void utopiaResize(int width, int height) {
		record("utopiaResize", width, height);
	}

	@Implementation
	protected static void utopiaUpdateAndRender(boolean paused) {
		record("utopiaUpdateAndRender", paused);
	}

	@Implementation
	protected static synchronized void utopiaAddEvent(int type, long time, int nParam1, int nParam2, int nParam3,
			float fParam1, float fParam2, float fParam3, float fParam4) {
		// The engine stops once the back key is released.
		if (type == JNILib.UT_EVENT_KEY && nParam1 == JNILib.UT_KEY_BACK_BUTTON && nParam2 == 0) {
			running = false;
		}
		record("utopiaAddEvent", type, time, nParam1, nParam2, nParam3, fParam1, fParam2, fParam3, fParam4);
	}

	@Implementation
	protected static void utopiaDeleteActivityGlobalRef() {
		record("utopiaDeleteActivityGlobalRef");
	}

	@Implementation
	protected static void utopiaRender() {
		record("utopiaRender");
	}

	@Implementation
	protected static synchronized void utopiaDone() {
		running = false;
		record("utopiaDone");
	}

	@Implementation
	protected static void utopiaSetWifiAvailable(boolean wifiAvailable) {
		record("utopiaSetWifiAvailable", wifiAvailable);
	}

	@Implementation
	protected static synchronized int utopiaGetSupportedOrientations() {
		record("utopiaGetSupportedOrientations");
		return supportedOrientations;
	}

	@Implementation
	protected static String utopiaGetString(int id) {
		record("utopiaGetString", id);
		switch (id) {
			case utCommonStrings.U_STR_NO_INTERNET_ALERT_MESSAGE: return "No internet connection.";
			case utCommonStrings.U_STR_EXIT: return "Exit the app?";
			case utCommonStrings.U_STR_YES: return "Yes";
			case utCommonStrings.U_STR_NO: return "No";
			case utCommonStrings.U_STR_OK: return "OK";
			default: return "string " + id;
		}
	}

	@Implementation
	protected static int utopiaGetIAPSuccessID() {
		record("utopiaGetIAPSuccessID");
		return IAP_SUCCESS;
	}

	@Implementation
	protected static int utopiaGetIAPFailureID() {
		record("utopiaGetIAPFailureID");
		return IAP_FAILURE;
	}

	@Implementation
	protected static int utopiaGetIAPAlreadyOwnedID() {
		record("utopiaGetIAPAlreadyOwnedID");
		return IAP_ALREADY_OWNED;
	}

	@Implementation
	protected static int utopiaGetIAPCancelledID() {
		record("utopiaGetIAPCancelledID");
		return IAP_CANCELLED;
	}

	@Implementation
	protected static void utopiaCompleteIAPTransaction(int resultCode, String productIdentifier) {
		record("utopiaCompleteIAPTransaction", resultCode, productIdentifier);
	}

	@Implementation
	protected static void utopiaRestoreSingleIAP(String productIdentifier) {
		record("utopiaRestoreSingleIAP", productIdentifier);
	}

	@Implementation
	protected static void utopiaRestoreIAPPurchasesComplete(boolean success) {
		record("utopiaRestoreIAPPurchasesComplete", success);
	}

	@Implementation
	protected static void utopiaCompleteScreenshotCapture(boolean success) {
		record("utopiaCompleteScreenshotCapture", success);
	}

	@Implementation
	protected static void utopiaHTTPRequestDidReceiveData(int connIdentifier, byte[] bytesReceived, int length) {
		// The bytes are recorded as text, as they were received.
		record("utopiaHTTPRequestDidReceiveData", connIdentifier, new String(bytesReceived, 0, length, StandardCharsets.UTF_8), length);
	}

	@Implementation
	protected static void utopiaSetHTTPRequestStateFailed(int connIdentifier) {
		record("utopiaSetHTTPRequestStateFailed", connIdentifier);
	}

	@Implementation
	protected static void utopiaSetHTTPRequestStateCancelled(int connIdentifier) {
		record("utopiaSetHTTPRequestStateCancelled", connIdentifier);
	}

	@Implementation
	protected static void utopiaSetHTTPResponseCode(int connIdentifier, int responseCode) {
		record("utopiaSetHTTPResponseCode", connIdentifier, responseCode);
	}

	@Implementation
	protected static void utopiaSetResponseHTTPHeader(int connIdentifier, String key, String value) {
		record("utopiaSetResponseHTTPHeader", connIdentifier, key, value);
	}

	@Implementation
	protected static void utopiaCompleteHTTPRequest(int connIdentifier) {
		record("utopiaCompleteHTTPRequest", connIdentifier);
	}

	@Implementation
	protected static synchronized boolean utopiaIsHTTPRequestCancelInProgress(int connIdentifier) {
		return cancelled.contains(connIdentifier);
	}

	@Implementation
	protected static void utopiaWriteHTTPPostData(int connIdentifier) {
		utNativeHTTPRequest request;
		byte[] body;
		record("utopiaWriteHTTPPostData", connIdentifier);
		synchronized (ShadowJNILib.class) {
			request = requests.get(connIdentifier);
			body = postBodies.get(connIdentifier);
		}
		request.writePostData(body);
	}
}
