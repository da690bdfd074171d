/*
 * Wraps the in-app billing binder. startSetup binds it and reports the support check;
 * launchPurchaseFlow, handleActivityResult and queryInventoryAsync then use the stored mService. A
 * purchase goes out as a buy intent started for result and comes back when the activity forwards
 * onActivityResult here; the request code and listener saved between these calls pair them.
 * Inventory queries page through owned products on a worker thread and post the result back
 * through a Handler. Every purchase string is checked by verify before it becomes a Purchase, and
 * dispose unbinds and drops all state.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (API version 3) for in-app products: binds the
 * service, buys through the buy intent it hands out and lists what is owned. A purchase counts
 * only when its signature verifies against the app's public key.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	// Codes of this helper's own, kept negative so they never clash with the service's codes.
	public static final int IABHELPER_USER_CANCELLED = -1;
	public static final int IABHELPER_ERROR = -2;

	private static final String TAG = "utopia";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	private final Context mContext;
	private final String mBase64PublicKey;
	/**
	 * Kept so that dispose unbinds the same connection startSetup bound.
	 */
	private ServiceConnection mServiceConn;
	/**
	 * Set on connect and cleared on disconnect or dispose. queryInventoryAsync refuses to run
	 * while it is null.
	 */
	private IInAppBillingService mService;

	// The purchase waiting for the buy intent's result
	private int mRequestCode;
	/**
	 * Non-null only between a started buy intent and its result. handleActivityResult clears it,
	 * so a repeated result with the same code returns false.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
		mBase64PublicKey = base64PublicKey;
	}

	/** Binds the billing service; the listener hears whether it supports in-app products. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The connection's callbacks run later on the main thread. Setup is reported from
		// onServiceConnected, not from this method, unless binding fails straight away.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Billing service unavailable"));
					return;
				}
				try {
					// The support check's own code becomes the result, so 0 means in-app products
					// are supported and any other code fails isSuccess.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, "In-app billing supported check"));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Billing service failed: " + e));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Android rejects implicit intents for binding a service, so the store's package is set
		// explicitly.
		intent.setPackage("com.android.vending");
		// false means no such service could be bound; the listener hears an error and
		// onServiceConnected never runs.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Billing service unavailable"));
		}
	}

	/**
	 * Asks the service for a buy intent and starts it; its result comes back through
	 * handleActivityResult. A refusal from the service goes to the listener straight away.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
			throws RemoteException, IntentSender.SendIntentException {
		Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
		// Bundle.getInt gives 0, which is OK, when the key is absent.
		int response = buy.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
			return;
		}
		PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
		// The request code and listener are stored only after the intent starts. If starting
		// throws, nothing is left pending.
		act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
	}

	/** Returns false when the result is not the pending purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A null listener means no purchase is pending. A different request code belongs to some
		// other flow, so false lets the caller handle it.
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so each purchase is answered once. A new purchase started
		// from inside the listener is also not overwritten.
		mPurchaseListener = null;

		// RESULT_CANCELED is reported as the user's cancel (-1). Any other non-OK result, or
		// missing data, is reported as a helper error.
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled"), null);
			return true;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Purchase screen gave result " + resultCode), null);
			return true;
		}
		// A missing RESPONSE_CODE extra is read as OK.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		try {
			// The signature is checked before a Purchase is built. The Purchase constructor's JSON
			// parse can still throw, which the catch below reports.
			if (!verify(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Purchase signature verification failed"), null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"),
					new Purchase(purchaseData, signature));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Bad purchase data: " + e), null);
		}
		return true;
	}

	/**
	 * Lists the owned in-app products on a background thread; the listener is called on the
	 * caller's thread. Throws when the service is not connected.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// A snapshot of mService, so a disconnect or dispose during the query doesn't change the
		// binder the worker uses.
		final IInAppBillingService service = mService;
		if (service == null) throw new IllegalStateException("Billing service not connected");
		// A Handler made here binds to the calling thread's looper, so the caller needs one, such
		// as the main thread. The listener runs there.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = queryPurchases(service, inventory);
				} catch (RemoteException | JSONException e) {
					result = new IabResult(IABHELPER_ERROR, "Inventory query failed: " + e);
				}
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(IInAppBillingService service, Inventory inventory) throws RemoteException, JSONException {
		// A null token asks for the first page; each reply's continuation token asks for the next.
		// For two pages the calls go null, then T, and the loop stops when T's reply has no token.
		String continuationToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			int response = owned.getInt(RESPONSE_CODE);
			// A refused page returns at once with the service's code. Purchases from earlier pages
			// stay in the inventory.
			if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Inventory query refused");
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Both lists are read by the same index, pairing each purchase with its signature.
			for (int i = 0; i < purchases.size(); i++) {
				// A purchase that fails verification is only logged, so it never makes hasPurchase
				// true.
				if (verify(purchases.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
				} else {
					Log.w(TAG, "Purchase signature verification failed, not counted: " + purchases.get(i));
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null);
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory query successful");
	}

	/** Whether signature is the SHA1withRSA signature of data by the app's public key. */
	private boolean verify(String data, String signature) {
		try {
			// The key is decoded and parsed afresh on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mBase64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(data.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// A key or signature that cannot be read verifies nothing.
			Log.e(TAG, "Signature check failed: " + e);
			return false;
		}
	}

	/** Unbinds the service; the helper is not used again. */
	public void dispose() {
		// The check skips unbinding when startSetup was never called.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}
}
