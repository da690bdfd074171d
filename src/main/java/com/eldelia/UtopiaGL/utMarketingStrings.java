/*
 * Integer ids for marketing text, 92000 to 92022 without gaps. They cover settings buttons and
 * prompts for store links, more-apps and resume screens and messaging; two-finger swipe hints; and
 * review and mailing list requests.
 */
package com.eldelia.UtopiaGL;

public class utMarketingStrings
{
    /**
     * The enable buttons and their prompts, plus the two hold-button prompts, take 92000 to 92006.
     */
    public static final int U_STR_MARKETING_ENABLE_APPSTORE_LINKS_BUTTON = 92000;
    public static final int U_STR_MARKETING_ENABLE_APPSTORE_LINKS_PROMPT = 92001;
    public static final int U_STR_MARKETING_ENABLE_MOREAPPS_SCREEN_BUTTON = 92002;
    public static final int U_STR_MARKETING_ENABLE_MOREAPPS_PAGE_BUTTON = 92003;
    public static final int U_STR_MARKETING_ENABLE_MOREAPPS_SCREEN_PROMPT = 92004;
    public static final int U_STR_MARKETING_HOLD_MOREAPPS_BUTTON_PROMPT = 92005;
    public static final int U_STR_MARKETING_HOLD_APP_STORE_LINK_BUTTON_PROMPT = 92006;

    /**
     * The resume screen and messaging toggles continue the enable buttons at 92007 and 92008.
     */
    public static final int U_STR_MARKETING_ENABLE_RESUME_SCREEN_BUTTON = 92007;
    public static final int U_STR_MARKETING_ENABLE_SWRVE_MESSAGING_BUTTON = 92008;

    /**
     * 92009 to 92013 lack the MARKETING prefix but share this block; the four swipe ids cover
     * down, up, right and left in that order.
     */
    public static final int U_STR_YOU_DONT_OWN_THIS_APP = 92009;
    public static final int U_STR_SWIPE_TWO_FINGERS_DOWN = 92010;
    public static final int U_STR_SWIPE_TWO_FINGERS_UP = 92011;
    public static final int U_STR_SWIPE_TWO_FINGERS_RIGHT = 92012;
    public static final int U_STR_SWIPE_TWO_FINGERS_LEFT = 92013;

    /**
     * The review request and mailing list groups each put a prompt first, then the answer ids, and
     * end with a dismiss id; only review has an extra swipe id.
     */
    public static final int U_STR_MARKETING_REVIEW_REQUEST_PROMPT = 92014;
    public static final int U_STR_MARKETING_REVIEW_REQUEST_YES = 92015;
    public static final int U_STR_MARKETING_REVIEW_REQUEST_NO = 92016;
    public static final int U_STR_MARKETING_REVIEW_REQUEST_SWIPE = 92017;
    public static final int U_STR_MARKETING_REVIEW_REQUEST_DISMISS = 92018;

    public static final int U_STR_MARKETING_MAILING_LIST_PROMPT = 92019;
    public static final int U_STR_MARKETING_MAILING_LIST_YES = 92020;
    public static final int U_STR_MARKETING_MAILING_LIST_NO = 92021;
    public static final int U_STR_MARKETING_MAILING_LIST_DISMISS = 92022;
}
