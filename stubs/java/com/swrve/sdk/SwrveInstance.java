/*
 * Stand-in for the Swrve SDK's shared instance holder (com.swrve.sdk.SwrveInstance): gives the one
 * Swrve of the process.
 */
package com.swrve.sdk;

public class SwrveInstance {
	private static final Swrve instance = new Swrve();

	public static Swrve getInstance() {
		return instance;
	}
}
