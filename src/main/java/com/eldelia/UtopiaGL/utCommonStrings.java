/*
 * Names integer IDs for text shared across the app. Java code passes an ID to
 * JNILib.utopiaGetString to fetch the matching text from native code, as UtopiaActivity.openURL
 * does for its no-internet alert. The values form one unbroken run from 91000 to 91056. This run
 * is separate from the 95000, 97000 and 200000 ranges held by the book reader, bookshelf and
 * education tab string classes.
 */
package com.eldelia.UtopiaGL;

/**
 * This class helps make region strings originated in the native code easier to maintain.
 */
public class utCommonStrings 
{

	/**
	 * Language names open the block. Each later constant is one above the one before, so the
	 * number alone picks the string, and a repeated value would make two names return the same
	 * text.
	 */
	public static final int U_STR_ENGLISH                    = 91000;
	public static final int U_STR_US_ENGLISH                 = 91001;
	public static final int U_STR_GB_ENGLISH                 = 91002;
	public static final int U_STR_DEUTSCH                    = 91003;
	public static final int U_STR_FRANCAIS                   = 91004;
	public static final int U_STR_ESPANOL                    = 91005;
	public static final int U_STR_ITALIANO				     = 91006;
	public static final int U_STR_PORTUGUES					 = 91007;
	public static final int U_STR_DANSK						 = 91008;
	public static final int U_STR_JAPANESE					 = 91009;
	public static final int U_STR_KOREAN					 = 91010;
	public static final int U_STR_SIMPLIFIED_CHINESE		 = 91011;
	public static final int U_STR_TRADITIONAL_CHINESE		 = 91012;
	public static final int U_STR_PORTUGUES_BRASIL			 = 91013;
	public static final int U_STR_POLSKI				     = 91014;
	public static final int U_STR_RUSSIAN					 = 91015;
	public static final int U_STR_NEWS						 = 91016;
	public static final int U_STR_DEVELOPED_INHOUSE_BY_ELDELIA = 91017;
	
	public static final int U_STR_VERSION                    = 91018;
	public static final int U_STR_CREDITS                    = 91019;
	public static final int U_STR_ELDELIA_CREDITS          = 91020;
	public static final int U_STR_HELP                       = 91021;
	public static final int U_STR_FOR_SUPPORT_PLEASE_EMAIL	 = 91022;
	
	public static final int U_STR_ELDELIA_SUPPORT_EMAIL = 91023;
	public static final int U_STR_ELDELIA_SUPPORT_EMAIL_JA = 91024;
	
	public static final int U_STR_ELDELIA_COPYRIGHT		 = 91025;
	public static final int U_STR_ALL_RIGHTS_RESERVED        = 91026;
	
	public static final int U_STR_OPEN_IN_APPSTORE           = 91027;
	public static final int U_STR_OPEN_ELDELIA_WEBSITE     = 91028;
	public static final int U_STR_NO_INTERNET_ALERT_TITLE    = 91029;
	/**
	 * openURL shows this message with U_STR_OK as its button when a URL starting with "http" is
	 * requested while the active network is neither connected nor connecting.
	 */
	public static final int U_STR_NO_INTERNET_ALERT_MESSAGE  = 91030;
	public static final int U_STR_NO_WIFI_INTERNET_ALERT_MESSAGE = 91031;
	public static final int U_STR_NOTIFY_USER_TO_UNMUTE_DEVICE_IF_NO_SOUND_WHEN_RESTORING_MUSIC = 91032;
	public static final int U_STR_ALERTBOX_AUDIO_MUTE_TITLE = 91033;
	public static final int U_STR_ALERTBOX_AUDIO_LOW_TITLE = 91034;
	public static final int U_STR_ALERTBOX_AUDIO_MUTE_MESSAGE = 91035;
	public static final int U_STR_ALERTBOX_AUDIO_LOW_MESSAGE = 91036;
	public static final int U_STR_EXIT                       = 91037;

	// *-----YES AND NO-----* //

	public static final int U_STR_YES                        = 91038;
	/**
	 * Only the IDs matter to native lookup, so the section banners here group constants for
	 * readers and have no effect on the values.
	 */
	public static final int U_STR_NO                         = 91039;

	// *-----OK                 ---* //

	public static final int U_STR_OK						 = 91040;
	public static final int U_STR_CANCEL					 = 91041;
	public static final int U_STR_OPEN					     = 91042;
	public static final int U_STR_LOADING					 = 91043;
	public static final int U_STR_SHOW_ME					 = 91044;

	public static final int U_STR_NO_THANKS                  = 91045;
	public static final int U_STR_FEATURE_NOT_ENABLED_IN_THIS_DEMO = 91046;
	public static final int U_STR_PARENT_CENTER_ACCESS_INSTRUCTION = 91047;
	
	public static final int U_STR_PRIVACY_POLICY      = 91048;
	public static final int U_STR_RETURN_TO_MAIN_MENU = 91049;
	public static final int U_STR_ON                  = 91050;
	public static final int U_STR_OFF                 = 91051;
	
	public static final int U_STR_SWIPE_GATE_MESSAGE_TITLE = 91052;
	public static final int U_STR_SWIPE_GATE_MESSAGE_SWIPE_LEFT = 91053;
	public static final int U_STR_SWIPE_GATE_MESSAGE_SWIPE_RIGHT = 91054;
	public static final int U_STR_SWIPE_GATE_MESSAGE_SWIPE_UP = 91055;
	/**
	 * This is the highest common ID. The next unused one is 91057, well below the book reader
	 * block that starts at 95000.
	 */
	public static final int U_STR_SWIPE_GATE_MESSAGE_SWIPE_DOWN = 91056;
	
}
