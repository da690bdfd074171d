/*
 * Integer ids for jigsaw puzzle text, numbered 99000 to 99008 without gaps.
 */
package com.eldelia.UtopiaGL;

public class utJigsawPuzzleStrings
{
	public static final int U_STR_JS_TITLE = 99000;
	public static final int U_STR_JS_PURCHASE_OFFER = 99001;
	/**
	 * The four difficulty levels take consecutive ids 99002 to 99005, in the order easy, medium,
	 * hard, CHAMP.
	 */
	public static final int U_STR_JS_DIFFICULTY_EASY = 99002;
	public static final int U_STR_JS_DIFFICULTY_MEDIUM = 99003;
	public static final int U_STR_JS_DIFFICULTY_HARD = 99004;
	public static final int U_STR_JS_DIFFICULTY_CHAMP = 99005;
    public static final int U_STR_JS_RESET = 99006;
    public static final int U_STR_JS_RESET_CONFIRM = 99007;
    public static final int U_STR_JS_SALE_MSG = 99008;
}
