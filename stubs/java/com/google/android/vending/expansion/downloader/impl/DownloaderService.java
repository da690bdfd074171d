/*
 * Stands in for the service of Google's APK expansion downloader library. Started with the client's
 * Messenger, the app's public key and salt, and the path and length of the main expansion file, it
 * reports the file's progress as LoadingProgressInfo and then a DownloaderState to that Messenger.
 * With no network it sets an alarm for getAlarmReceiverClassName(), whose receiver starts it again;
 * otherwise it asks the licence server, which refuses, so it ends unlicensed and fetches nothing.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderState;
import com.google.android.vending.expansion.downloader.LoadingProgressInfo;
import com.google.android.vending.licensing.LicenseChecker;

import java.io.File;

public abstract class DownloaderService extends Service {
	public static final String EXTRA_MESSENGER = "downloader.messenger";
	public static final String EXTRA_PUBLIC_KEY = "downloader.publicKey";
	public static final String EXTRA_SALT = "downloader.salt";
	public static final String EXTRA_FILE_PATH = "downloader.filePath";
	public static final String EXTRA_FILE_LENGTH = "downloader.fileLength";
	public static final String EXTRA_PROGRESS = "downloader.progress";
	/** Message.what for a DownloaderState in arg1, and for a LoadingProgressInfo under EXTRA_PROGRESS. */
	public static final int MSG_STATE = 1;
	public static final int MSG_PROGRESS = 2;
	private static final long RETRY_DELAY_MS = 60 * 1000;

	/**
	 * The library's service also has abstract getPublicKey and getSALT; here the key and salt come
	 * from the start intent's extras instead.
	 */
	public abstract String getAlarmReceiverClassName();

	/** True when the file at path holds exactly length bytes. */
	public static boolean isFileDelivered(String path, long length) {
		File file = new File(path);
		return file.isFile() && file.length() == length;
	}

	/**
	 * The library's service returns its own Messenger's binder to a client that binds; here
	 * binding gives nothing, and the client is reached only through the Messenger in the start
	 * intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Messenger client = intent.getParcelableExtra(EXTRA_MESSENGER);
		String path = intent.getStringExtra(EXTRA_FILE_PATH);
		long length = intent.getLongExtra(EXTRA_FILE_LENGTH, 0);
		Message progress = Message.obtain(null, MSG_PROGRESS);
		progress.getData().putParcelable(EXTRA_PROGRESS, new LoadingProgressInfo(length, new File(path).length()));
		send(client, progress);
		NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (isFileDelivered(path, length)) {
			sendState(client, DownloaderState.STATE_COMPLETED);
		} else if (network == null || !network.isConnected()) {
			sendState(client, DownloaderState.STATE_PAUSED_NETWORK_UNAVAILABLE);
			Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName()).putExtras(intent);
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + RETRY_DELAY_MS,
					PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));
		} else {
			sendState(client, DownloaderState.STATE_FETCHING_URL);
			LicenseChecker licence = new LicenseChecker(this, intent.getStringExtra(EXTRA_PUBLIC_KEY), intent.getByteArrayExtra(EXTRA_SALT));
			// Only a licensed user is told where the file is; the licence server here licenses no one.
			if (!licence.allowsAccess()) {
				sendState(client, DownloaderState.STATE_FAILED_UNLICENSED);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void sendState(Messenger client, int state) {
		send(client, Message.obtain(null, MSG_STATE, state, 0));
	}

	private void send(Messenger client, Message message) {
		try {
			client.send(message);
		} catch (RemoteException e) {
			Log.w("LVLDL", "client gone", e);
		}
	}
}
