/*
 * Checks the path and length carried in the alarm's intent. Only if that file is not yet delivered
 * does it start MyDownloaderService, copying all of the intent's extras onto a fresh explicit
 * intent.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Fired by the alarm MyDownloaderService sets when it must retry; the alarm's intent carries the
 * service's start extras, so the service is started again with them while the file is still missing.
 */
public class MyAlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent){
		if(!DownloaderService.isFileDelivered(intent.getStringExtra(DownloaderService.EXTRA_FILE_PATH),
				intent.getLongExtra(DownloaderService.EXTRA_FILE_LENGTH, 0))){
			context.startService(new Intent(context, MyDownloaderService.class).putExtras(intent));
		}
	}
}
