/*
 * Static helpers for showing dialogs, querying audio state, locale and URL support, building a
 * device ID and requesting a screenshot. Most of them reach the running activity through
 * UtopiaActivity.thiz. The dialog methods post their work to the UI thread and share one
 * alertDialog slot plus the mIsAlertActive flag, which IsAlertActive reports. GetDeviceID instead
 * uses the context stored by SetContext, so SetContext must run before it.
 */
package com.eldelia.UtopiaGL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class DeviceUtils {
	/**
	 * Volatile because it is written inside UI-thread runnables and may be read from other threads
	 * through IsAlertActive.
	 */
	private static volatile boolean mIsAlertActive = false;
	/**
	 * Holds at most one dialog, since both display methods call DismissDialog before assigning a
	 * new one.
	 */
	private static AlertDialog alertDialog = null;
	private static Context context = null;
	
	public static void SetContext( Context c ) { context = c; }
	
	/**
	 * Both display methods call this from the UI thread; with no dialog open it does nothing.
	 */
	public static void DismissDialog()
	{
		if( alertDialog != null ) {
			alertDialog.hide();
			alertDialog.dismiss();
			alertDialog = null;
			mIsAlertActive = false;
		}
	}
	
	public static void DisplayInfoAlert( final String title, final String msg, final String buttonTxt ) {
		if( UtopiaActivity.thiz == null ) {
			Log.e("utopia", "Attempting to access null activity in DeviceUtils.DisplayAlert()");
		}else{
			// Dialogs are built and shown on the UI thread, so this method returns before the
			// dialog appears.
			UtopiaActivity.thiz.runOnUiThread(new Runnable () {     
				public void run() {
					final AlertDialog.Builder builder = new AlertDialog.Builder(UtopiaActivity.thiz);
					
					builder.setMessage(msg)
					.setPositiveButton(buttonTxt, new DialogInterface.OnClickListener() {
						// Clearing the slot and the flag here makes IsAlertActive report false
						// once the user closes the dialog.
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							alertDialog = null;
							mIsAlertActive = false;
						}
					});
					
					// Runs before create, so any previous dialog is closed before alertDialog is
					// reassigned.
					DismissDialog();
					
					// A null title leaves the dialog untitled.
					if( title != null ) {
						builder.setTitle(title);
					}
					alertDialog = builder.create();
					
					alertDialog.show();
					mIsAlertActive = true;
				}
			});
		}
	}
	
	public static void DisplayExitDialog()
	{
		Log.i("EXIT","Dialog");
			UtopiaActivity.thiz.runOnUiThread(new Runnable () {     
			public void run() {
				// On the UI thread, as in DisplayInfoAlert: an earlier dialog is closed before this
				// one replaces it.
				DismissDialog();
				
				// Should this use context?
				final AlertDialog.Builder builder = new AlertDialog.Builder(UtopiaActivity.thiz);
				
				// Message and button labels are localized strings fetched from native code.
				builder.setMessage(JNILib.utopiaGetString(utCommonStrings.U_STR_EXIT))
				.setPositiveButton(JNILib.utopiaGetString(utCommonStrings.U_STR_YES), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							UtopiaActivity.thiz.finish();
							mIsAlertActive = false;
						}
				})
				.setNegativeButton(JNILib.utopiaGetString(utCommonStrings.U_STR_NO), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						alertDialog = null;
						mIsAlertActive = false;
					}
				});
				
				alertDialog = builder.create();
				
				alertDialog.show();
				mIsAlertActive = true;
			}
		});
	}
	
	public static boolean IsAlertActive() { return mIsAlertActive; }
	
	public static boolean IsDeviceMuted() {
       boolean isDeviceMuted = false;  // return false if undetermined

       if( UtopiaActivity.thiz == null ) {
    	   Log.e("utopia", "Attempting to access null activity in DeviceUtils.IsDeviceMuted()");
       }else{
	       AudioManager mAudioManager = (AudioManager) UtopiaActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
	       // Silent and vibrate ringer modes both count as muted; only normal mode returns false.
	       if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ||
               mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
	           isDeviceMuted = true;
	       }
       }
       return isDeviceMuted;
	}
	
	//returns the Android device streamVolume for music
	public static int GetDeviceVolume() 
	{
		int volume = 0;
		
		if( UtopiaActivity.thiz == null ) {
			Log.e("utopia", "Attempting to access null activity in DeviceUtils.GetDeviceVolume()");
		}else{
			AudioManager mgr = (AudioManager) UtopiaActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
			// The level is in the device's own steps, from 0 up to GetDeviceMaxVolume(). It is
			// also 0 when no activity exists.
			volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
		}
		return volume;
	}
	
	//returns the Android device maximum streamVolume for music
	public static int GetDeviceMaxVolume() 
	{
		int maxVolume = 0;
		
		if( UtopiaActivity.thiz == null ) {
			Log.e("utopia", "Attempting to access null activity in DeviceUtils.GetDeviceMaxVolume()");
		}else{
			AudioManager mgr = (AudioManager) UtopiaActivity.thiz.getSystemService(Context.AUDIO_SERVICE);
			// Dividing GetDeviceVolume by this gives a fraction; for example, 7 of 15 is about
			// 0.47.
			maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		}
		return maxVolume;
	}
	
	// Returns whether the device supports the passed in URL scheme
	public static boolean IsURLSchemeSupported( String appURI ) 
	{
		boolean supported = false;
		PackageManager pm = UtopiaActivity.thiz.getPackageManager();
		
		// For native applications
		try {
			String appPackageName = appURI.replace("://", "");
	        pm.getPackageInfo(appPackageName,PackageManager.GET_ACTIVITIES);
	        supported = true;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
		
		// For Web Browser
		if(!supported) {
			// Otherwise checks whether any installed activity can view the URI, such as a browser
			// for an http link. An empty list means unsupported.
			Uri uriUrl = Uri.parse(appURI);
			Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			if (activities.size() > 0) 
				supported = true;
			else
				supported = false;
		}
		
		return supported;
	}
	
	/*
	 * Returns the device ID to use for analytics
	 */
	public static String GetDeviceID()
	{
		// A new factory is built on each call from the context set by SetContext, and its UUID is
		// returned as a string.
		DeviceUuidFactory uuid = new DeviceUuidFactory(context);
        return uuid.getDeviceUuid().toString();
	}
	
	public static String GetLanguage()
	{
		// Returns only the language code, such as "en", while GetLocale also includes the region,
		// such as "en_US".
		return Locale.getDefault().getLanguage();
	}	
	
	public static String GetLocale()
	{
		return Locale.getDefault().toString();
	}
	
	public static void TriggerScreenshot()
	{
		// Only sets a flag. AppRenderer.onDrawFrame reads it on the next frame, captures the
		// buffer and clears the flag. The result comes back through
		// JNILib.utopiaCompleteScreenshotCapture.
		UtopiaActivity.thiz.EnableScreenCapture();
	}
}
