/*
 * Drives the in-app purchase and restore paths of GooglePlayIAPActivity through a fully set-up
 * AppActivity, and judges each outcome only by the engine calls that ShadowJNILib records. A test
 * may first install BillingServiceStandIn so the billing helper's setup finds a service, then
 * starts the activity and lets the main looper finish setup before it calls purchase or restore.
 * Purchase results are fed back through onActivityResult. Restores are awaited with idleUntil
 * because their query answers on another thread. The restore tests sign owned items with keys the
 * test makes, so only items signed with the key the helper was built with come back.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansionIAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util.IabHelper;
import com.eldelia.UtopiaGL.ShadowJNILib;
import com.eldelia.grimmscollectionv1.paid.android.googleplay.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIAPActivityTest {

	/**
	 * Set by start(true) only, so tests that mark items owned must start with a store.
	 */
	private BillingServiceStandIn store;

	@Before
	public void setUp() {
		// Clears the recorded engine calls so each test sees only its own.
		ShadowJNILib.reset();
	}

	private GooglePlayIAPActivity start(boolean withStore) {
		// The store is installed before the activity is built, since setup looks for it while the
		// activity starts.
		if (withStore) store = BillingServiceStandIn.install(RuntimeEnvironment.getApplication());
		GooglePlayIAPActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Runs the setup work posted during creation, so _iabSetupSuccessful is settled when start
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs posted work until the engine has a call starting with prefix (the query answers from its own thread). */
	private static String idleUntil(String prefix) throws InterruptedException {
		// Up to 500 rounds, each advancing the looper by 500 ms and sleeping 10 ms of real time,
		// so the search gives up after roughly five seconds of wall clock.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			for (String call : ShadowJNILib.calls()) {
				// Returns the first matching call in recorded order, not the newest one.
				if (call.startsWith(prefix)) return call;
			}
			// The real sleep lets the answering thread run and post its result before the next
			// idle.
			Thread.sleep(10);
		}
		// Null means nothing matched, and the caller's assertEquals against it then fails.
		return null;
	}

	/**
	 * Keeps the order in which the engine received the restores, so the expected list can be
	 * compared as a string.
	 */
	private static List<String> restored() {
		List<String> restored = new ArrayList<String>();
		for (String call : ShadowJNILib.calls()) {
			if (call.startsWith("utopiaRestoreSingleIAP")) restored.add(call);
		}
		return restored;
	}

	/**
	 * Each call makes a fresh 1024-bit RSA pair, so two calls give different keys; that is how an
	 * item gets a signature the app's key will not verify.
	 */
	private static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	@Test
	public void purchaseOpensTheStoreScreenAndEndsCancelledWhenClosedUnpaid() throws Exception {
		GooglePlayIAPActivity activity = start(true);
		assertTrue(activity._iabSetupSuccessful);

		activity.launchIAPPurchaseFlow("sku1");
		shadowOf(Looper.getMainLooper()).idle();
		// The request code shows that the flow handed the store screen to
		// startIntentSenderForResult.
		assertEquals(GooglePlayIAPActivity.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// Closing without paying returns RESULT_CANCELED with no data, yet the sku is still
		// reported so the engine knows which transaction ended.
		activity.onActivityResult(GooglePlayIAPActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
		assertEquals("utopiaCompleteIAPTransaction(" + ShadowJNILib.IAP_CANCELLED + ", sku1)",
				ShadowJNILib.awaitCall("utopiaCompleteIAPTransaction"));
	}

	@Test
	public void purchaseResultWhoseSignatureDoesNotVerifyIsAFailure() throws Exception {
		GooglePlayIAPActivity activity = start(true);
		activity.launchIAPPurchaseFlow("sku1");
		shadowOf(Looper.getMainLooper()).idle();

		// The committed placeholder key verifies no signature.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"sku1\",\"purchaseState\":0}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		// Response code 0 with well-formed purchase data, so the signature check alone decides the
		// failure.
		activity.onActivityResult(GooglePlayIAPActivity.RC_REQUEST, Activity.RESULT_OK, data);
		assertEquals("utopiaCompleteIAPTransaction(" + ShadowJNILib.IAP_FAILURE + ", sku1)",
				ShadowJNILib.awaitCall("utopiaCompleteIAPTransaction"));
	}

	@Test
	public void withoutABillingServicePurchaseAndRestoreFail() throws Exception {
		GooglePlayIAPActivity activity = start(false);
		assertFalse(activity._iabSetupSuccessful);

		// Without a set-up helper the purchase fails at once, and no looper idle is needed before
		// awaiting.
		activity.launchIAPPurchaseFlow("sku1");
		assertEquals("utopiaCompleteIAPTransaction(" + ShadowJNILib.IAP_FAILURE + ", sku1)",
				ShadowJNILib.awaitCall("utopiaCompleteIAPTransaction"));
		// Restore also reports false, rather than succeeding with nothing.
		activity.restorePurchase();
		assertEquals("utopiaRestoreIAPPurchasesComplete(false)", idleUntil("utopiaRestoreIAPPurchasesComplete"));
	}

	@Test
	public void restoreUnderThePlaceholderKeyRestoresNothing() throws Exception {
		GooglePlayIAPActivity activity = start(true);
		// sku2 is owned but signed by an unrelated key, and sku1 is queued but not owned at all.
		store.markOwned("sku2", keys().getPrivate());
		activity.addToRestoreQueue("sku1");
		activity.addToRestoreQueue("sku2");

		activity.restorePurchase();
		// The restore query itself succeeds, so the result is true even though no item qualifies.
		assertEquals("utopiaRestoreIAPPurchasesComplete(true)", idleUntil("utopiaRestoreIAPPurchasesComplete"));
		assertTrue(restored().isEmpty());
	}

	@Test
	public void restoreGivesOwnedQueuedItemsSignedWithTheAppsKey() throws Exception {
		GooglePlayIAPActivity activity = start(true);
		KeyPair appKeys = keys();
		// The helper built with the committed key is disposed and replaced by one holding the
		// public half of appKeys, X.509-encoded in Base64.
		activity.mIabHelper.dispose();
		activity.mIabHelper = new IabHelper(activity, Base64.getEncoder().encodeToString(appKeys.getPublic().getEncoded()));
		// Setup of the new helper has to finish, by idling the looper, before restore uses it; its
		// result callback is not needed.
		activity.mIabHelper.startSetup(result -> { });
		shadowOf(Looper.getMainLooper()).idle();
		// Items are marked owned only after the new helper's setup, before restore queries the
		// store.
		store.markOwned("sku1", appKeys.getPrivate());
		store.markOwned("sku2", keys().getPrivate());
		store.markOwned("sku3", appKeys.getPrivate());
		activity.addToRestoreQueue("sku1");
		activity.addToRestoreQueue("sku2");

		activity.restorePurchase();
		assertEquals("utopiaRestoreIAPPurchasesComplete(true)", idleUntil("utopiaRestoreIAPPurchasesComplete"));
		// sku2's signature is not the app's and sku3 was never queued.
		assertEquals("[utopiaRestoreSingleIAP(sku1)]", restored().toString());

		// Buying an item that restore found owned ends as already owned; the idle first runs any
		// posted work.
		activity.launchIAPPurchaseFlow("sku1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utopiaCompleteIAPTransaction(" + ShadowJNILib.IAP_ALREADY_OWNED + ", sku1)",
				ShadowJNILib.awaitCall("utopiaCompleteIAPTransaction"));
	}
}
