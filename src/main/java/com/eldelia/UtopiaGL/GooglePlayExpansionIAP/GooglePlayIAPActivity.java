/*
 * Adds in-app billing to the expansion-file activity. onCreate starts the billing helper
 * asynchronously. Later purchase and restore requests run on the activity's handler, and their
 * outcomes are queued back through thiz.queueEvent as runnables that call JNILib. A purchase
 * stores its product ID in a shared field, which the purchase listener reads when the flow ends,
 * so the listener reports whichever ID was launched last. Restores collect product IDs through
 * addToRestoreQueue before restorePurchase is called. Subclasses supply the billing public key.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansionIAP;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eldelia.UtopiaGL.GooglePlayExpansion.GooglePlayActivity;
import com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util.IabHelper;
import com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util.IabResult;
import com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util.Inventory;
import com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util.Purchase;
import com.eldelia.UtopiaGL.HashMapWithDefaultValue;
import com.eldelia.UtopiaGL.JNILib;
import com.eldelia.UtopiaGL.UtopiaActivity;
import com.eldelia.UtopiaGL.utSwrveInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class GooglePlayIAPActivity extends GooglePlayActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIabHelper = new IabHelper(this, getPublicKey());
		
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			   public void onIabSetupFinished(IabResult result) {
		           
				   // Each later purchase request checks this flag. Until this callback runs, the
				   // flag stays false and requests are answered with a failure event.
				   _iabSetupSuccessful = result.isSuccess();
				   
		           if (_iabSetupSuccessful) {
		               // IAB is fully set up.
		               Log.i(TAG,"IAB setup successful!");
		           }
		           else {
		               Log.e(TAG,"Problem setting up In-app Billing: " + result);
		           }
			}
			});
		
		JNILib.utopiaPreInitSetActivity(this);
	}
	abstract protected String getPublicKey();
	
	//---------------------------------------------------------------------------------------
	//------------------------------------------------------------ IAP implementation
	// Whether in-app billing setup succeeded
	boolean _iabSetupSuccessful = false;
	
	// Request code used to launch purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mIabHelper;
	
	/**
	 * Written by launchIAPPurchaseFlow and read by mPurchaseFinishedListener, which takes the
	 * product from here and not from its own arguments. It stays empty until the first purchase.
	 */
	String productToPurchaseID = "";
	String TAG = "utopia";
	
	/**
	 * Product IDs to check on the next restore. addToRestoreQueue fills it, and it is cleared as
	 * soon as an inventory query finishes.
	 */
	List<String> restoreQueue = new ArrayList<String>();

	// Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener restoreInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	
        	// The runnable copies the queue in its constructor, so clearing it on the next line
        	// cannot empty the list that the queued event later walks.
        	thiz.queueEvent(new RestoreIAPPurchasesCompleteRunnable(result.isSuccess(), inventory, restoreQueue));
        	restoreQueue.clear();
        }
    };

    // Called when a purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	
        	// The mapped result reaches native code for every outcome, failures included. Only
        	// successful purchases are also logged to Swrve below.
        	thiz.queueEvent(new IAPResponseRunnable(result.getResponse(),productToPurchaseID));
        	double price = 0.0;
        	
        	// Price and currency are fixed here and are not read from the purchase.
        	String currency = "USD";
        	
        	if (result.isSuccess()){
        		Log.i(TAG,"Logging successful purchase to Swrve: Product: " +  productToPurchaseID + " Price: " + price + " Currency: " + currency);
        		utSwrveInterface.iapGooglePlay(1, productToPurchaseID, price, currency, purchase.getOriginalJson(), purchase.getSignature()); 
        	}
        }
    };

	/**
	 * Launches the IAP purchase flow via the UI-Thread
	 */
	public void launchIAPPurchaseFlow(String productID){
		
		// Stored before the setup check so the purchase listener can report this ID. When setup
		// has failed, productID is reported directly instead.
		productToPurchaseID = productID;
		
		if (_iabSetupSuccessful){
			// The flow starts inside the posted runnable, which turns any exception into a failure
			// event for this product.
			_handler.post(new LaunchPurchaseRunnable(productID));
		} else {
			// setup was unsuccessful, fail gracefully
			thiz.queueEvent(new IAPResponseRunnable(IabHelper.BILLING_RESPONSE_RESULT_ERROR,productID));
		}
	}
	
	public void addToRestoreQueue(String productID){
		restoreQueue.add(productID);
	}
	
	/**
	 * Waits 500 ms on the handler before querying. The result then goes to
	 * restoreInventoryListener, which checks only the IDs queued by that time.
	 */
	public void restorePurchase(){
		// Query the inventory on the UI handler after a short delay
		_handler.postDelayed(new RestorePurchasesRunnable(),500);
		
	}
	
	@Override
	protected void onDestroy() {
		// Destroy the IabHelper
        if (mIabHelper != null) mIabHelper.dispose();
        // Set to null after dispose so the disposed helper can no longer be reached through this
        // field.
        mIabHelper = null;

		super.onDestroy();
	}
	
	/**
	 * Only results that the helper does not claim are passed on to the base activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Pass on the activity result to the helper for handling
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
	}
	
	/**
	 * Carries one billing outcome to native code, translated into the native IAP result IDs.
	 */
	class IAPResponseRunnable implements Runnable{
	       
	    private int responseID;
	    private String productID;
	    
	    // Maps billing response codes to the native IAP result IDs
	    private HashMapWithDefaultValue<Integer, Integer> responseIDMap = new HashMapWithDefaultValue<Integer, Integer>(JNILib.utopiaGetIAPFailureID()) {{
	        put(IabHelper.BILLING_RESPONSE_RESULT_OK,			JNILib.utopiaGetIAPSuccessID());
	        put(IabHelper.BILLING_RESPONSE_RESULT_ERROR,		JNILib.utopiaGetIAPFailureID());
	        put(IabHelper.IABHELPER_USER_CANCELLED,  			JNILib.utopiaGetIAPCancelledID());
	        put(7, 												JNILib.utopiaGetIAPAlreadyOwnedID());
	    }};
		
		IAPResponseRunnable(int responseID, String productID){
	        // Field initializers run before this constructor body, so the map is already filled
	        // when the raw code is translated here.
	        this.responseID = responseIDMap.get(responseID);
	        this.productID = productID;
	    }
		
		public void run(){
			JNILib.utopiaCompleteIAPTransaction(responseID, productID);
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------LaunchPurchaseRunnable
	protected class LaunchPurchaseRunnable implements Runnable{

		private final String _productID;

		public LaunchPurchaseRunnable(String productID){
			_productID = productID;
		}

		@Override
		public void run(){

			// An exception while starting the flow becomes a failure event for the same product,
			// so native code still gets an answer.
			try{
				mIabHelper.launchPurchaseFlow(thiz, _productID, RC_REQUEST, mPurchaseFinishedListener);
			} catch (Exception e){
				
				Log.i(TAG,"Caught exception in LaunchPurchaseRunnable");
				thiz.queueEvent(new IAPResponseRunnable(IabHelper.BILLING_RESPONSE_RESULT_ERROR,_productID));
			
			}
		}
	}
	
	/**
	 * Reports a finished restore. Each queued product that the inventory holds is restored one at
	 * a time, and then completion is signalled with the query's success flag.
	 */
	class RestoreIAPPurchasesCompleteRunnable implements Runnable{
	
		private boolean result;
		private Inventory inventory;
		private List<String> restoreQueue = new ArrayList<String>();
		
		/**
		 * Used when the query could not start. The inventory stays null and the queue stays empty,
		 * and run reads the inventory only when result is true.
		 */
		RestoreIAPPurchasesCompleteRunnable(boolean result){
			this.result = result;
		}
		
		RestoreIAPPurchasesCompleteRunnable(boolean result, Inventory inventory, List<String> restoreQueue){
			// A null or empty queue keeps the fresh empty list. Otherwise a copy is taken, so
			// later changes to the caller's list do not reach this event.
			if (restoreQueue!=null && !restoreQueue.isEmpty()){
				this.restoreQueue = new ArrayList<String>(restoreQueue);
			}
			this.inventory = inventory;
			this.result = result;
		}
		
		public void run(){
			
			
			if (result){
				
				// With an empty queue nothing is restored one by one, but completion is still
				// reported below.
				for (String id : restoreQueue){
					if (inventory.hasPurchase(id)){
						JNILib.utopiaRestoreSingleIAP(id);
					}
				}
				
			}else if (restoreQueue!=null && !restoreQueue.isEmpty()){
				// Only log when specific products were queued for restoring
				Log.d(TAG, "Failed to query inventory: " + result);
			}
			
			// Sent on both success and failure, after any single restores, so each queued event
			// makes exactly one completion call.
			JNILib.utopiaRestoreIAPPurchasesComplete(result);

		}
	}
	
	//-------------------------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------RestorePurchasesRunnable
	protected class RestorePurchasesRunnable implements Runnable{
	
		public RestorePurchasesRunnable(){
		}
	
		@Override
		public void run(){

			try{
				// The query runs asynchronously and its result goes to restoreInventoryListener.
				// An exception here is reported as a failed restore instead.
				mIabHelper.queryInventoryAsync(restoreInventoryListener);
			} catch (Exception e){
				
				Log.i(TAG,"Caught exception in RestorePurchasesRunnable");
				thiz.queueEvent(new RestoreIAPPurchasesCompleteRunnable(false));
			
			}
		}
	}
	//-------------------------------------------------------------------------------------RestorePurchasesRunnable
	//-------------------------------------------------------------------------------------------------------------
	//------------------------------------------------------------ IAP implementation
	//---------------------------------------------------------------------------------------
}
