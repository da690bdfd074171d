/*
 * Stand-in for the MobileAppTracker ad-tracking SDK's event item (com.mobileapptracker.MATEventItem),
 * which no registry serves: one item of a tracked action, kept as given.
 */
package com.mobileapptracker;

public class MATEventItem {
	public final String attribute;
	public final String value;
	public final String sku;
	public final String unitPrice;
	public final String quantity;
	public final String revenue;

	public MATEventItem(String attribute, String value, String sku, String unitPrice, String quantity, String revenue) {
		this.attribute = attribute;
		this.value = value;
		this.sku = sku;
		this.unitPrice = unitPrice;
		this.quantity = quantity;
		this.revenue = revenue;
	}
}
