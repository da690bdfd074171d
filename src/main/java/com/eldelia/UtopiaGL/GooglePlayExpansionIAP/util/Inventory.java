/*
 * Keyed by product ID, so a second purchase of one product replaces the first. addPurchase is
 * package-private, so only code in the util package can add to it.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the billing service reports as owned whose signatures verified, by product ID.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}
}
