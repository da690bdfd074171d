/*
 * Static bridge between the game and the Swrve SDK, covering analytics events, user properties,
 * purchases and in-app messages. setContext must run before init, and init sets _isActive only
 * when SDK setup finishes without an exception; most entry points do nothing until then. Event and
 * user-update calls turn JSON object strings or key/value pairs into string maps for the SDK. For
 * messages, getMessageForEvent selects one current message and format in static fields, the
 * getters read the first button of that format, and messageWasShown, pressMessageButton and
 * dismissMessage report on or clear that state.
 */
package com.eldelia.UtopiaGL;

import android.content.Context;
import android.util.Log;

import com.swrve.sdk.Swrve;
import com.swrve.sdk.SwrveInstance;
import com.swrve.sdk.SwrveTalk;
import com.swrve.sdk.SwrveTalkInstance;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.messaging.SwrveActionType;
import com.swrve.sdk.messaging.SwrveButton;
import com.swrve.sdk.messaging.SwrveMessage;
import com.swrve.sdk.messaging.SwrveMessageFormat;
import com.swrve.sdk.messaging.SwrveOrientation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class utSwrveInterface {
	
	/**
	 * Must be set through setContext before init, because init passes it to DeviceUuidFactory and
	 * to both SDK init calls.
	 */
	public static Context context;
	
	/**
	 * Set only at the end of a successful init and cleared by onDestroy; it gates nearly every
	 * public call, so failed setup makes them silent no-ops.
	 */
	private static boolean _isActive = false;
	
	/**
	 * Obtained once when the class loads and reused by every call, including an init that follows
	 * onDestroy.
	 */
	private static Swrve instance = SwrveInstance.getInstance();
	private static SwrveTalk swrveTalkInstance;
	/**
	 * One config object shared by init, EnableDebugging and reloadCampaigns; any setting changed
	 * after instance.init has run goes to this same object.
	 */
	private static SwrveConfig swrveConfig = new SwrveConfig();
	
	/**
	 * The current message and its chosen format are set together and cleared together;
	 * isMessageActive requires both, so every message getter sees either both or neither.
	 */
	static SwrveMessage _pCurrentMessage = null;
	static SwrveMessageFormat _pCurrentMessageFormat = null;
	
	/**
	 * Limits pressMessageButton to one report per selected message; it is reset whenever a message
	 * is selected or dismissed.
	 */
	static boolean _currentMessageButtonHasBeenPressed = false;
	
    public static void setContext(Context c)
    {
    	context = c;
    }
    
    protected static String TAG = "utopia_swrve";
	
	public static void init(int gameID,String APIKey,String lang,int utopiaStoreID) {
		try {
			// The config is filled in before instance.init so the SDK is initialised with these
			// values.
			swrveConfig.setLanguage(lang);
			swrveConfig.setAppStore (JNILib.swrveStoreNameForUtopiaID(utopiaStoreID));
			Log.i(TAG, "Swrve App Store is set to: "+swrveConfig.getAppStore());
			Log.i(TAG, "Swrve Content URL: "+swrveConfig.getContentUrl());
			swrveConfig.setOrientation(SwrveOrientation.Landscape);
			// The device UUID is the Swrve user id, so the same device reports as the same user
			// across sessions.
			DeviceUuidFactory uuid = new DeviceUuidFactory(context);
			String user = uuid.getDeviceUuid().toString();
			instance.init (context, gameID, APIKey, user, swrveConfig);
			instance.sessionStart();
			swrveTalkInstance = SwrveTalkInstance.init (context,instance);
			// Reached only if every call above returned normally; any exception skips this and
			// leaves the interface inactive.
			_isActive = true;
        } catch (Exception e) {
        	Log.e(TAG, "--- initializing Swrve failed! "+e.getMessage());
        	
        }
        
	}
    
    private static void EnableDebugging() {
    	try {
			Log.i(TAG, "---");
			Log.i(TAG, "--- Swrve Debugging Enabled!! Warning this should not be released in this form ---");
			Log.i(TAG, "---");
			// Only replaces the events endpoint on the shared config; this must happen before init
			// to affect the SDK's setup.
			swrveConfig.setEventsUrl(new URL("http://debug.api.swrve.com"));
        } catch (MalformedURLException exp) {
        	Log.e(TAG, "Debug API url is invalid", exp);
        }
    }
    
    public static void onPause() {
    	if (_isActive) {
    		instance.onPause();
    	}
    }
    
    public static void onResume() {
    	if (_isActive) {
    		instance.onResume();
    	}
    }
    public static void onDestroy() {
    	if (_isActive) {
	    	instance.onDestroy();
	    	// After destroy every gated call becomes a no-op until init succeeds again.
	    	_isActive =false;
    	}
    }


    
    public static void userUpdate(String JSONPayload) {
    	if (_isActive) {
			try {
				// Each value is read with getString, which coerces non-string JSON values, so
				// {"level":5} is sent as "level" -> "5". A malformed or empty string throws, and
				// then nothing is sent at all.
				JSONObject payload = new JSONObject(JSONPayload);
	
				Map<String, String> mapPayload = new HashMap<String, String>();
				Iterator<String> iterator = payload.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = payload.getString(key);
	
					mapPayload.put(key, value);
				}
				instance.userUpdate(mapPayload);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    
    /**
     * Single-property form that skips JSON parsing entirely.
     */
    public static void userUpdate(String key,String value) {
    	if (_isActive) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(key, value);
			instance.userUpdate(map);
    	}
    }

 
    public static void saveEventsToDisk() {
    	if (_isActive) {
    		instance.flushToDisk();
    	}
    }
    public static void sendQueuedEvents() {
    	if (_isActive) {
    		instance.sendQueuedEvents();
    	}
    }
    
    public static void event(String name,String JSONPayload) {
    	if (_isActive) {
			try {
				Map<String, String> mapPayload = new HashMap<String, String>();
				// An empty payload sends the event with an empty map. A null payload throws on
				// length(), is caught below, and the event is dropped.
				if (JSONPayload.length()>0) {
					JSONObject payload = new JSONObject(JSONPayload);
					Iterator<String> iterator = payload.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = payload.getString(key);
						mapPayload.put(key, value);
					}
				}
				instance.event(name, mapPayload);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    
    public static void event(String name,String key,String value) {
    	if (_isActive) {
			Map<String, String> mapPayload = new HashMap<String, String>();
			// The fixed-pair overloads put keys in order, so if two keys are equal the later value
			// replaces the earlier one in the map.
			mapPayload.put(key,value);
			instance.event(name, mapPayload);
    	}
    }

    public static void event(String name,String key1,String value1,String key2,String value2) {
    	if (_isActive) {
			Map<String, String> mapPayload = new HashMap<String, String>();
			mapPayload.put(key1,value1);
			mapPayload.put(key2,value2);
			instance.event(name, mapPayload);
    	}
    }
    public static void event(String name,String key1,String value1,String key2,String value2,String key3,String value3) {
    	if (_isActive) {
			Map<String, String> mapPayload = new HashMap<String, String>();
			mapPayload.put(key1,value1);
			mapPayload.put(key2,value2);
			mapPayload.put(key3,value3);
			instance.event(name, mapPayload);
    	}
    }
    
    
    public static void clickThru(int targetGameId,String source) {
    	if (_isActive) {
    		instance.clickThru(targetGameId, source);
    	}
    }
    
    /**
     * Purchase reports go straight to the SDK without any conversion; the Google Play form also
     * passes the receipt and its signature.
     */
    public static void iap(Integer quantity, String productId, double productPrice, String currency) {
    	if (_isActive) {
    		instance.iap(quantity, productId, productPrice, currency);
    	}
    }
    
    public static void iapGooglePlay(Integer quantity, String productId, double productPrice, String currency,String receipt,String receiptSignature) {
    	if (_isActive) {
    		instance.iapPlay(quantity, productId, productPrice, currency, receipt, receiptSignature);
    	}
    }
    
    
    // Message handling
    public static boolean  getMessageForEvent(String eventName) {
      	// State is cleared before the active check, so an earlier message never survives a new
      	// lookup, even when Swrve is inactive.
      	_pCurrentMessage = null;
    	_pCurrentMessageFormat = null;
    	_currentMessageButtonHasBeenPressed = false;
    	
    	// Like the other public entry points, this does nothing until init has succeeded.
    	if (!_isActive) {
    		return false;
    	}
    	// Asks SwrveTalk for a message tied to this event name; null means none is available now.
    	SwrveMessage message = swrveTalkInstance.getMessageForEvent(eventName);
    	
    	if (message!= null) {
    		
	        // Each message can be shown in different formats; the first one is used.
	        List<SwrveMessageFormat> formats = message.getFormats();
	        if (formats.size() >0) {
	        
		        SwrveMessageFormat format = formats.get(0);    			    			        
			
				// A format that has no size would make getSize().toString() throw here, and the
				// exception would leave this method.
				Log.i(TAG, "--- found Message ["+message.getName()+"] with Format ["+format.getName()+"] with size "+format.getSize().toString());
		        
				_pCurrentMessage = message;
				_pCurrentMessageFormat = format;
				_currentMessageButtonHasBeenPressed = false;
	        } else {
	        	Log.i(TAG, "--- found no formats for message for event "+eventName);
	        }
    	} else {
    		Log.i(TAG, "--- found no messages for event "+eventName);
    	}
		// The event itself is always recorded after the lookup, with a single null key and null
		// value in its map, whether or not a message was found.
		event(eventName,null,null);
		return isMessageActive();
    }
    
    
    /**
     * True only after a successful getMessageForEvent and before dismissMessage or the next lookup
     * clears the state.
     */
    static boolean isMessageActive() {
    	return  (_pCurrentMessage != null) &&  (_pCurrentMessageFormat != null);
    }
    
    static String getMessageName() {
    	if (!isMessageActive()) {
    		return null;
    	}
		Log.i(TAG, "getMessageName()");

    	return _pCurrentMessage.getName();
    }
    static int getMessageType() {
    	if (!isMessageActive()) {
    		return JNILib.UT_SWRVE_MESSAGE_TYPE_NONE;
    	}
		Log.i(TAG, "getMessageType()");
    	
		List<SwrveButton> buttons = _pCurrentMessageFormat.getButtons();
		
		if ((buttons == null) || (buttons.size() == 0)) {
			Log.e(TAG, "-- no buttons found ");
			return JNILib.UT_SWRVE_MESSAGE_TYPE_NONE;
		}
		
		SwrveButton button = buttons.get(0); // just grab first button for the message				
        
        
		// Maps the first button's action to a JNILib type: Install gives INSTALL, a Custom action
		// starting with "URL:" gives URL, and any other case gives NONE.
		if (button.getActionType() == SwrveActionType.Install) {
			return JNILib.UT_SWRVE_MESSAGE_TYPE_INSTALL;
		} else if (button.getActionType() == SwrveActionType.Custom) {
			// A Custom action without the "URL:" prefix falls through and counts as none.
			if (button.getAction().startsWith("URL:")) {
				return JNILib.UT_SWRVE_MESSAGE_TYPE_URL;
			}
		}
		return JNILib.UT_SWRVE_MESSAGE_TYPE_NONE;
    }
    static String getMessageImageFilename() {
    	if (!isMessageActive()) {
    		return null;
    	}
		Log.i(TAG, "getMessageImageFilename()");
    	
		List<SwrveButton> buttons = _pCurrentMessageFormat.getButtons();
		
		if ((buttons == null) || (buttons.size() == 0)) {
			Log.e(TAG, "-- no buttons found ");
			return null;
		}
		SwrveButton button = buttons.get(0); // just grab first button for the message				
		Log.i(TAG, "getMessageImageFilename - message image is ["+button.getImage()+"]");
		
		return button.getImage();
		
    }
    /**
     * Unlike getMessageProductURL, this does not check the action type; it looks up the store link
     * for the button's target game and pulls out one query value.
     */
    static String getMessageURLScheme() {
    	if (!isMessageActive()) {
    		return null;
    	}
		Log.i(TAG, "getMessageURLScheme()");
    	
		List<SwrveButton> buttons = _pCurrentMessageFormat.getButtons();
		
		if ((buttons == null) || (buttons.size() == 0)) {
			Log.e(TAG, "-- no buttons found ");
			return null;
		}
		SwrveButton button = buttons.get(0); // just grab first button for the message				
		int targetGame = button.getGameId();
		Log.i(TAG, "getMessageURLScheme - target gameId is "+targetGame);
	
		
		String appStoreLink = swrveTalkInstance.getAppStoreURLForGame(targetGame);
		Log.i(TAG, "getMessageURLScheme - app store link is "+appStoreLink);
		
		if (appStoreLink == null) {
			Log.e(TAG, "getMessageURLScheme - app store link is null");
			return null;		
		}
		
		String key="urlscheme=";
		
		int startOfProductID = appStoreLink.indexOf(key);		
		if (startOfProductID == -1) {
			Log.e(TAG, "-- button action ["+appStoreLink+"] does not contains a URLScheme!");
		} else {
			// Example: for a link ending "?urlscheme=mygame&x=1", indexOf finds "urlscheme=",
			// adding its 10 characters points at "m", and the substring up to the next '&' is
			// "mygame"; with no '&' after it the rest of the link is used.
			startOfProductID+=key.length();
			int endOfProductID = appStoreLink.indexOf('&',startOfProductID);
			String productURLScheme= "";
			if (endOfProductID==-1) {
				productURLScheme = appStoreLink.substring(startOfProductID);
			} else {
				productURLScheme = appStoreLink.substring(startOfProductID,endOfProductID);
			}
			Log.i(TAG,"getMessageURLScheme - App Store link is ["+appStoreLink+"] product urlscheme is ["+productURLScheme+"]");
			return productURLScheme;	
		}
		
		return null;
    }
    /**
     * Returns the full store link, but only for an Install button; a Custom button gives null.
     */
    static String getMessageProductURL() {
    	if (!isMessageActive()) {
    		return null;
    	}
		Log.i(TAG, "getMessageProductURL()");
    	
		List<SwrveButton> buttons = _pCurrentMessageFormat.getButtons();
		
		if ((buttons == null) || (buttons.size() == 0)) {
			Log.e(TAG, "-- no buttons for message!");
			return null;
		}
		
	    SwrveButton button = buttons.get(0); // just grab first button for the message
	    // Verify the action is a install action
	    if (button.getActionType() != SwrveActionType.Install) {
	    	Log.e(TAG, "-- button action type is not Install!");
	    	return null;
	    }
	    
		int targetGame = button.getGameId();
		String appStoreLink = swrveTalkInstance.getAppStoreURLForGame(targetGame);
		if (appStoreLink == null) {
			Log.e(TAG, "getMessageProductURL - app store link is null");
			return null;
		}
		Log.i(TAG, "getMessageProductURL - product url = "+appStoreLink);
		return appStoreLink;
    }
    
    
    
    
    
    static String getMessageProductID() {
    	if (!isMessageActive()) {
    		return null;
    	}
		Log.i(TAG, "getMessageProductID()");
    	
		List<SwrveButton> buttons = _pCurrentMessageFormat.getButtons();
		
		if ((buttons == null) || (buttons.size() == 0)) {
			Log.e(TAG, "-- no buttons for message!");
			return null;
		}

		SwrveButton button = buttons.get(0); // just grab first button for the message
		int targetGame = button.getGameId();
		
		String appStoreLink = swrveTalkInstance.getAppStoreURLForGame(targetGame);
		if (appStoreLink == null) {
			Log.e(TAG, "getMessageProductID - app store link is null");
			return null;		
		}
		
		// The first "id=" anywhere in the link is used. For "details?id=abc.game&hl=en" the value
		// starts just after the 3-character key and ends before '&', which gives "abc.game".
		String key="id=";
		
		int startOfProductID = appStoreLink.indexOf(key);		
		if (startOfProductID == -1) {
			Log.e(TAG, "-- button appStoreLink ["+appStoreLink+"] does not contain an app id!");
		} else {
			startOfProductID+=key.length();
			int endOfProductID = appStoreLink.indexOf('&',startOfProductID);
			String appStoreProductID= "";
			if (appStoreLink == null) {
				Log.e(TAG,"getMessageProductID - app store link is null");
				return null;			
			}			
			if (endOfProductID==-1) {
				appStoreProductID = appStoreLink.substring(startOfProductID);
			} else {
				appStoreProductID = appStoreLink.substring(startOfProductID,endOfProductID);
			}
			Log.i(TAG,"getMessageProductID - Action is ["+appStoreLink+"] product id is ["+appStoreProductID+"]");
			return appStoreProductID;	
		}
		return null;
    }
    
    
    static String getMessageURL() {
    	if (!isMessageActive()) {
    		return null;
    	}
		Log.i(TAG, "getMessageURL()");
    	
		List<SwrveButton> buttons = _pCurrentMessageFormat.getButtons();
		
		if ((buttons == null) || (buttons.size() == 0)) {
			Log.e(TAG, "-- no buttons for message!");
			return null;
		}
		
	    SwrveButton button = buttons.get(0); // just grab first button for the message
	    
	    // Verify the action is a custom action
	    if (button.getActionType() != SwrveActionType.Custom) {
	    	Log.e(TAG, "-- button action type is not Custom!");
	    	return null;
	    }
	    
	    String customAction = button.getAction();
	   
	    if (!customAction.startsWith("URL:")) {
	    	Log.e(TAG, "-- malformed custom URL - expecting a string of the form 'URL:xxxx' where xxxx is a normal URL.");
	    	return null;
	    }
	    // Drops the 4-character "URL:" prefix, so "URL:xxxx" becomes "xxxx".
	    String customURL = customAction.substring(4);
	    Log.i(TAG, "getMessageURL - custom url = "+customURL);
		return customURL;
    }

    static void messageWasShown() {
    	if (!isMessageActive()) {
    		return;
    	}
    	// Reports the selected format, not the message, to SwrveTalk; it can be called more than
    	// once and is not tracked locally.
    	swrveTalkInstance.messageWasShownToUser(_pCurrentMessageFormat);
    }
    
    static boolean pressMessageButton() {
    	if (!isMessageActive()) {
    		return false;
    	}
    	// A second press on the same message returns false without reporting again, until a new
    	// lookup or dismiss resets the flag.
    	if (_currentMessageButtonHasBeenPressed) {
    		return false;
    	}
    	List<SwrveButton> buttons = _pCurrentMessageFormat.getButtons();
    	
		if ((buttons == null) || (buttons.size() == 0)) {
			return false;
		}
		
    	SwrveButton button =  buttons.get(0); // just grab first button for the message
		// Process any action returned by the message.
    	swrveTalkInstance.buttonWasPressedByUser(button);
    	_currentMessageButtonHasBeenPressed = true;

		return true;
    }
    
    static boolean dismissMessage() {
    	// Returns whether something was showing, then clears all message state whether or not
    	// Swrve is active.
    	boolean wasActive = isMessageActive();
      	_pCurrentMessage = null;
    	_pCurrentMessageFormat = null;
    	_currentMessageButtonHasBeenPressed = false;
		return wasActive;
    }
    
    
    static boolean reloadCampaigns(String lang) {
    	// The current message is dropped first, because its format may not survive the campaign
    	// reload.
    	dismissMessage();
    	if (!_isActive) {
    		return false;
    	}
		Log.i(TAG, "reloadCampaigns");
    	// Updates the language on the shared config before asking SwrveTalk to reload.
    	swrveConfig.setLanguage(lang);
    	swrveTalkInstance.reloadCampaigns();
    	return true;
    }
    
}
