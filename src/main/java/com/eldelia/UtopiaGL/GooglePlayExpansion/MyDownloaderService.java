/*
 * Downloader service whose one override names MyAlarmReceiver as its alarm receiver class.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansion;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class MyDownloaderService extends DownloaderService { 
    @Override 
    public String getAlarmReceiverClassName() { 
        return MyAlarmReceiver.class.getName(); 
    } 
}
