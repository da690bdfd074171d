package com.eldelia.UtopiaGL;

import android.app.Activity;

import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * setParent must run before start. Every tracking call is ignored unless start has run and free
 * has not.
 */
public class utMATImpl
{
	private static Activity parentActivity;
	private static MobileAppTracker mobileAppTracker = null;
	private static boolean m_isActive = false;
	
	public static void setParent(Activity parent) {parentActivity = parent;}
	
	public static boolean IsActive() {return m_isActive;}
	
	public static void start(String advertiserID, String conversionKey) 
    {
		mobileAppTracker = new MobileAppTracker(parentActivity, advertiserID, conversionKey); 

		// use the app's own device id as the MAT user id
		DeviceUuidFactory myFactory = new DeviceUuidFactory(parentActivity.getApplicationContext());
	    mobileAppTracker.setUserId(myFactory.getDeviceUuid().toString());
		
	    m_isActive = true;
    } 

	public static void free()
	{
		// Clears only the flag; the tracker object is kept, and a later start builds a new one.
		if(m_isActive)
		{
			m_isActive = false;
		}		
	}

    /* report only new installs to analytics */
	public static void trackInstall()
	{
		if(m_isActive)
		{
			mobileAppTracker.trackInstall();
		}		
	}

	/* Report new versions to analytics */
	public static void trackUpdate()
	{
		if(m_isActive)
		{
			mobileAppTracker.trackUpdate();
		}		
	}

	/* reports an event (including the event's name) 
	 * to analytics w/ option up to 4 product parameters of choice,
	 * i.e., type, description, machine, version */
	public static void event(String eventName, String attr1, String val1, String attr2, String val2, String attr3, String val3, String attr4, String val4)
	{
		if(m_isActive)
		{
			String productSKU = "";
			String unitPrice = "";
	        String quantity = "";
	        String revenue = "";
		
	    	List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
	    	// Only pairs with a non-empty attribute name are sent: attr1="type", attr2="" sends
	    	// one item. A null attribute throws. SKU, price, quantity and revenue are always
	    	// empty.
	    	if (attr1.length() > 0) eventItems.add(new MATEventItem(attr1, val1, productSKU, unitPrice, quantity, revenue));
	    	if (attr2.length() > 0) eventItems.add(new MATEventItem(attr2, val2, productSKU, unitPrice, quantity, revenue));
	    	if (attr3.length() > 0) eventItems.add(new MATEventItem(attr3, val3, productSKU, unitPrice, quantity, revenue));
	    	if (attr4.length() > 0) eventItems.add(new MATEventItem(attr4, val4, productSKU, unitPrice, quantity, revenue));
		
			mobileAppTracker.trackAction(eventName, eventItems);
		}
	
	}
	
	/* reports a purchase value and currency to analytics */
	public static void purchase(double value, String currency)
	{
		if(m_isActive)
		{
			mobileAppTracker.trackAction("purchase", value, currency);
		}		
	}
}
