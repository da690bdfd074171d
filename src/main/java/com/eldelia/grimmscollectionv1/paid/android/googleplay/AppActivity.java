/*
 * Gives the inherited in-app purchase activity its key and APK code version.
 */
package com.eldelia.grimmscollectionv1.paid.android.googleplay;

import com.eldelia.UtopiaGL.GooglePlayExpansionIAP.GooglePlayIAPActivity;

public class AppActivity extends GooglePlayIAPActivity {
	
	@Override
    protected String getPublicKey() {
    	
    	// Matches AppConstants.BASE64_PUBLIC_KEY but is a separate literal, so change both
    	// together.
    	return "YOUR_BASE64_PUBLIC_KEY";
    }

    @Override
    protected int getAPKCodeVersion() {
    	
    	return AppConstants.INITIAL_APK_CODE_VERSION;
    }
	
}
