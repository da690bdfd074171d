/*
 * Declares an empty class in this package, with no ids or other members of its own.
 */
package com.eldelia.UtopiaGL;

public class utRefactorASAPStrings
{
}
