/*
 * Stand-in for the Swrve SDK's button action type (com.swrve.sdk.messaging.SwrveActionType): the
 * two types utSwrveInterface tells apart, named as in the campaigns file SwrveTalk reads.
 */
package com.swrve.sdk.messaging;

public enum SwrveActionType {
	/**
	 * Unlike the Swrve SDK's enum, which also has a Dismiss type, this stub has only these two.
	 */
	Install, Custom
}
