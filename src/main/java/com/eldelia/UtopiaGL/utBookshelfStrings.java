package com.eldelia.UtopiaGL;

/**
 * This class helps make region strings originated in the native code easier to maintain.
 */
public class utBookshelfStrings 
{

	/**
	 * Bookshelf IDs use the 97000 block, numbered consecutively from 97000.
	 */
	public static final int U_STR_BOOKSHELF_EMPTY_MY_APPS_SHELF_TEXT              = 97000;
	public static final int U_STR_BOOKSHELF_EMPTY_STORE_SHELF_TEXT	               = 97001;
	public static final int U_STR_BOOKSHELF_RETURN_TO_BOOKSHELF		               = 97002;
	
	
}
