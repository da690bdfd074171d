/*
 * Abstract subclass of the loading activity that adds no members.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansionIAP;

import com.eldelia.UtopiaGL.GooglePlayExpansion.GooglePlayLoadingActivity;

public abstract class GooglePlayIAPLoadingActivity extends GooglePlayLoadingActivity{

}
