/*
 * Configures the inherited Google Play expansion loading screen with values from AppConstants, and
 * returns AppActivity as its main activity class.
 */
package com.eldelia.grimmscollectionv1.paid.android.googleplay;

import com.eldelia.UtopiaGL.GooglePlayExpansion.GooglePlayLoadingActivity;

public class LoadingActivity extends GooglePlayLoadingActivity{

    @Override
    protected Class getMainActivityClass() {
    	
    	return AppActivity.class;
    }

    /**
     * AppActivity returns the same constant, so both screens report the same APK code version.
     */
    @Override
    protected int getAPKCodeVersion() {
    	
    	return AppConstants.INITIAL_APK_CODE_VERSION;
    }

    @Override
    protected long getAPKFileLength(){ 
    	
    	return AppConstants.MAIN_EXPANSION_LENGTH;
    }

    @Override
    protected byte[] getSALT() {
    	
        return AppConstants.SALT;
    }

    @Override
    protected String getPublicKey() {
    	
        return AppConstants.BASE64_PUBLIC_KEY;
    }
    
}
