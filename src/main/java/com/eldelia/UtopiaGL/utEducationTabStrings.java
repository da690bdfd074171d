package com.eldelia.UtopiaGL;

/**
 * This class helps make region strings originated in the native code easier to maintain.
 */
public class utEducationTabStrings
{
	/**
	 * Education tab IDs use the 200000 block. The paragraphs follow the title consecutively.
	 */
	public static final int	U_STR_EDU_TLL_TITLE          = 200000;
	public static final int	U_STR_EDU_TLL_PARAGRAPH_1    = 200001;
	public static final int	U_STR_EDU_TLL_PARAGRAPH_2    = 200002;
	public static final int	U_STR_EDU_TLL_PARAGRAPH_3    = 200003;
	public static final int	U_STR_EDU_TLL_PARAGRAPH_4    = 200004;
	public static final int	U_STR_EDU_TLL_PARAGRAPH_5    = 200005;
}
