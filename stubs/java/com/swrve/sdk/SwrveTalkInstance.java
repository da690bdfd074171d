/*
 * Stand-in for the Swrve SDK's in-app message starter (com.swrve.sdk.SwrveTalkInstance): makes a
 * SwrveTalk for an initialised Swrve, which reads its campaigns at once.
 */
package com.swrve.sdk;

import android.content.Context;

public class SwrveTalkInstance {
	public static SwrveTalk init(Context context, Swrve swrve) {
		return new SwrveTalk(context, swrve);
	}
}
