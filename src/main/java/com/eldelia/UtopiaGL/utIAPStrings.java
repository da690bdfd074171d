/*
 * Integer identifiers for in-app purchase text: notices that purchasing is disabled, restore and
 * transaction outcome messages, unlock and buy labels, and reset prompts. The constants hold only
 * numbers, with no text of their own. They run from 97500 to 97531 without gaps, so a new entry
 * would take 97532 to keep the block contiguous and clear of the other string blocks.
 */
package com.eldelia.UtopiaGL;

public class utIAPStrings
{
    /**
     * The status and outcome messages take 97500 through 97516: disabled purchasing, warnings,
     * restores, transactions and product detail requests.
     */
    public static final int U_STR_IAP_DISABLED_DEVICE_MESSAGE = 97500;
    public static final int U_STR_IAP_DISABLED_SETTINGS_MESSAGE = 97501;
    public static final int U_STR_IAP_DISABLED_SETTINGS_MESSAGE_2 = 97502;
    public static final int U_STR_IAP_WARNING_1 = 97503;
    public static final int U_STR_IAP_WARNING_2_IOS = 97504;
    public static final int U_STR_IAP_WARNING_2_GOOGLEPLAY = 97505;
    public static final int U_STR_IAP_RESTORE_PURCHASE_OFFER = 97506;
    public static final int U_STR_IAP_RESTORE_PURCHASES = 97507;
    public static final int U_STR_IAP_RESTORE_PURCHASES_SUCCEEDED_MESSAGE = 97508;
    public static final int U_STR_IAP_RESTORE_PURCHASES_CANCELLED = 97509;
    public static final int U_STR_IAP_RESTORE_PURCHASES_FAILED_MESSAGE = 97510;
    public static final int U_STR_IAP_NO_PURCHASES_TO_RESTORE_MESSAGE = 97511;
    public static final int U_STR_IAP_TRANSACTION_CANCELLED_TITLE = 97512;
    public static final int U_STR_IAP_TRANSACTION_CANCELLED_MESSAGE = 97513;
    public static final int U_STR_IAP_TRANSACTION_FAILED_MESSAGE = 97514;
    public static final int U_STR_IAP_TRANSACTION_SUCCEEDED_MESSAGE = 97515;
    public static final int U_STR_IAP_PRODUCT_DETAILS_REQUEST_FAILED_MESSAGE = 97516;

    /**
     * Purchase and unlock labels take 97517 to 97525, mostly as FOR and NOW pairs for each kind of
     * button.
     */
    public static final int U_STR_IAP_UNLOCK_ALL = 97517;
    public static final int U_STR_IAP_UNLOCK_ALL_FOR = 97518;
    public static final int U_STR_IAP_UNLOCK_ALL_NOW = 97519;
    public static final int U_STR_IAP_BUY_FOR = 97520;
    public static final int U_STR_IAP_BUY_NOW = 97521;
    public static final int U_STR_IAP_UNLOCK_BOOK_FOR = 97522;
    public static final int U_STR_IAP_UNLOCK_BOOK_NOW = 97523;
    public static final int U_STR_IAP_UNLOCK_FOR = 97524;
    public static final int U_STR_IAP_UNLOCK_NOW = 97525;

	/**
	 * Each reset prompt pairs a query id with its button id: 97526 and 97527 for score, and 97528
	 * and 97529 for rewards.
	 */
	public static final int U_STR_IAP_QUERY_RESET_SCORE = 97526;
    public static final int U_STR_IAP_BUTTON_RESET_SCORE = 97527;
    public static final int U_STR_IAP_QUERY_RESET_REWARDS = 97528;
    public static final int U_STR_IAP_BUTTON_RESET_REWARDS = 97529;

    /**
     * 97530 and 97531 close the block.
     */
    public static final int U_STR_IAP_UNLOCK_COMPLETE_BOOK = 97530;
    public static final int U_STR_IAP_UNLOCK_COMPLETE_STORY_BOOK = 97531;

}
