/*
 * Stands in for the Google Play licence server that the APK expansion downloader asks whether this
 * user may fetch the app's expansion files. This host has no Play account and no purchase on record,
 * so the server refuses every request; with no signed answer, the public key and salt check nothing.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
	private final String mPackageName;

	/**
	 * The library's LicenseChecker takes a Policy and answers through a callback; this one answers
	 * at once.
	 */
	public LicenseChecker(Context context, String publicKey, byte[] salt) {
		mPackageName = context.getPackageName();
	}

	/** True when the server licenses this user for the app. */
	public boolean allowsAccess() {
		Log.w("LicenseChecker", "no licence on record for " + mPackageName);
		return false;
	}
}
