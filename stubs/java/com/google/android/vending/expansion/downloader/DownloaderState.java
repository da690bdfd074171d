/*
 * Stands in for the download states of Google's APK expansion downloader library: the numbers
 * DownloaderService reports to its client and the R.string.state_* text each one is shown as.
 */
package com.google.android.vending.expansion.downloader;

import com.eldelia.UtopiaGL.GooglePlayExpansion.R;

public class DownloaderState {
	public static final int STATE_FETCHING_URL = 2;
	public static final int STATE_COMPLETED = 5;
	public static final int STATE_PAUSED_NETWORK_UNAVAILABLE = 6;
	public static final int STATE_FAILED_UNLICENSED = 15;

	/** The R.string.state_* text shown for a state. */
	public static int getStringId(int state) {
		switch (state) {
		case STATE_FETCHING_URL: return R.string.state_fetching_url;
		case STATE_COMPLETED: return R.string.state_completed;
		case STATE_PAUSED_NETWORK_UNAVAILABLE: return R.string.state_paused_network_unavailable;
		case STATE_FAILED_UNLICENSED: return R.string.state_failed_unlicensed;
		default: return R.string.state_unknown;
		}
	}
}
