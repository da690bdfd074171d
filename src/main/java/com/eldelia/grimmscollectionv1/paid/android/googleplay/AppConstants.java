package com.eldelia.grimmscollectionv1.paid.android.googleplay;

public class AppConstants {
	
	/**
	 * Both AppActivity and LoadingActivity return this value, so changing it here changes both.
	 */
	public static final int INITIAL_APK_CODE_VERSION = 1;
	
	//It uses for loading expansion
	public static final long MAIN_EXPANSION_LENGTH = 391576845;
	
	/**
	 * Twenty bytes, passed on through LoadingActivity.getSALT().
	 */
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0 };
	
	//It uses for making payment: Google Play In-App payment, Download Expansion from Google Play 
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

}
