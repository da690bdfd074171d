/*
 * Stand-in for Google Play's in-app billing service (com.android.vending), a store where nothing
 * is paid for. In-app billing at API version 3 is supported; no item is owned unless a test marks
 * it owned, signed with that test's own private key. A buy intent opens the store's purchase
 * screen, which this host does not have, so no purchase is ever paid: the only answer the screen
 * can give is being closed unpaid (RESULT_CANCELED). Buying an owned item is refused as already
 * owned (7). install registers it as the service that binding the billing intent reaches.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private final Application app;
	// Purchase data of each owned item, by product ID, and its signature
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	private BillingServiceStandIn(Application app) {
		this.app = app;
	}

	/** Makes binding "com.android.vending.billing.InAppBillingService.BIND" in com.android.vending reach a new stand-in. */
	public static BillingServiceStandIn install(Application app) {
		BillingServiceStandIn service = new BillingServiceStandIn(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), service);
		return service;
	}

	/** Marks sku owned by this app, its purchase data signed (SHA1withRSA) with signingKey. */
	public synchronized void markOwned(String sku, PrivateKey signingKey) throws GeneralSecurityException, JSONException {
		// Google Play's purchase data also carries orderId and developerPayload fields; this data
		// has neither, so a developer payload is never stored.
		String data = new JSONObject().put("packageName", app.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("purchaseToken", "token." + sku).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(signingKey);
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		owned.put(sku, new String[] { data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP) });
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Subscriptions ("subs") get 3 here, where Google Play supports them.
		return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (owned.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
			return answer;
		}
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
				.putExtra("packageName", packageName).putExtra("sku", sku);
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		answer.putString("INAPP_CONTINUATION_TOKEN", null);
		return answer;
	}
}
