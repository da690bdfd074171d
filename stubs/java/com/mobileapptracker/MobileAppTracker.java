/*
 * Stand-in for the MobileAppTracker ad-tracking SDK (com.mobileapptracker.MobileAppTracker), which
 * no registry serves. There is no tracking server here: every call is recorded, oldest first, in
 * the static list calls as "name(arg, arg)", e.g. "trackAction(level, [type=hard])", where an item
 * shows as attribute=value.
 */
package com.mobileapptracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MobileAppTracker {
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * activity is ignored here, where the SDK uses its context to read device and install data.
	 */
	public MobileAppTracker(Activity activity, String advertiserId, String conversionKey) {
		calls.add("MobileAppTracker(" + advertiserId + ", " + conversionKey + ")");
	}

	public void setUserId(String userId) {
		calls.add("setUserId(" + userId + ")");
	}

	public void trackInstall() {
		calls.add("trackInstall()");
	}

	public void trackUpdate() {
		calls.add("trackUpdate()");
	}

	public void trackAction(String action, List<MATEventItem> items) {
		List<String> shown = new ArrayList<String>();
		for (MATEventItem item : items) {
			shown.add(item.attribute + "=" + item.value);
		}
		calls.add("trackAction(" + action + ", " + shown + ")");
	}

	public void trackAction(String action, double value, String currency) {
		calls.add("trackAction(" + action + ", " + value + ", " + currency + ")");
	}
}
