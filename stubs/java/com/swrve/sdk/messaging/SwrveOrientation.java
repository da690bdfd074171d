/*
 * Stand-in for the Swrve SDK's message orientation (com.swrve.sdk.messaging.SwrveOrientation):
 * only the value utSwrveInterface sets.
 */
package com.swrve.sdk.messaging;

public enum SwrveOrientation {
	/**
	 * Unlike the Swrve SDK's enum, which also has Portrait and Both, this stub has only Landscape.
	 */
	Landscape
}
