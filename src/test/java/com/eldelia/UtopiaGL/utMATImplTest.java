/*
 * Checks that utMATImpl forwards start, install, update, event and purchase tracking to
 * MobileAppTracker, whose static calls list records each call as a string, and that nothing is
 * forwarded before start or after free.
 */
package com.eldelia.UtopiaGL;

import static org.junit.Assert.*;

import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;
import com.mobileapptracker.MobileAppTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class utMATImplTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		ShadowJNILib.reset();
		// The recorded calls are static, so they are cleared before each test.
		MobileAppTracker.calls.clear();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Freeing after each test keeps the tracker from staying active into the next one.
		utMATImpl.free();
	}

	@Test
	public void startThenTrackInstallUpdateEventAndPurchase() {
		utMATImpl.start("adv", "conv");
		utMATImpl.trackInstall();
		utMATImpl.trackUpdate();
		// Arguments after the name come in key/value pairs; pairs with an empty key, here ("", x)
		// and ("", y), are left out, giving [type=hard, desc=d].
		utMATImpl.event("level", "type", "hard", "", "x", "desc", "d", "", "y");
		utMATImpl.purchase(1.99, "USD");
		// Right after creating the tracker, start also sets the user id to this device UUID.
		String user = new DeviceUuidFactory(activity).getDeviceUuid().toString();
		assertEquals(Arrays.asList("MobileAppTracker(adv, conv)", "setUserId(" + user + ")", "trackInstall()", "trackUpdate()",
				"trackAction(level, [type=hard, desc=d])", "trackAction(purchase, 1.99, USD)"), MobileAppTracker.calls);
	}

	@Test
	public void nothingIsTrackedBeforeStartOrAfterFree() {
		utMATImpl.trackInstall();
		utMATImpl.start("adv", "conv");
		utMATImpl.free();
		assertFalse(utMATImpl.IsActive());
		utMATImpl.trackUpdate();
		utMATImpl.event("level", "type", "hard", "", "", "", "", "", "");
		utMATImpl.purchase(1.0, "USD");
		// Only the two calls that start makes are recorded: creating the tracker and setting the
		// user.
		assertEquals(2, MobileAppTracker.calls.size());
	}
}
