/*
 * Keeps the purchase JSON and signature exactly as received and reads only productId at
 * construction. Bad JSON or a missing productId therefore throws JSONException before a Purchase
 * exists.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON data and the store's signature of it.
 */
public class Purchase {

	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;

	public Purchase(String originalJson, String signature) throws JSONException {
		mOriginalJson = originalJson;
		mSignature = signature;
		mSku = new JSONObject(originalJson).getString("productId");
	}

	String getSku() {
		return mSku;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
