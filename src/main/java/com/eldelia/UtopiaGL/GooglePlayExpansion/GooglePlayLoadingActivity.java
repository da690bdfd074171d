/*
 * Checks for the main expansion file at the standard obb path on external storage. If it is there
 * with the expected length, the main activity opens at once. Otherwise the loading layout is shown
 * and MyDownloaderService is started with a Messenger. The service posts progress and state
 * messages back through that Messenger to a main-looper handler, which updates the bar, percentage
 * and status text. Subclasses supply the main activity class, version code, file length, salt and
 * public key.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderState;
import com.google.android.vending.expansion.downloader.LoadingProgressInfo;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Opens the main activity once the main expansion file is on storage; until then shows the loading
 * screen and has MyDownloaderService fetch the file, showing the state and progress it reports.
 */
public abstract class GooglePlayLoadingActivity extends Activity{

	private TextView mStatusText;
	private ProgressBar mProgressBar;
	private TextView mPercentText;

	/**
	 * The handler is on the main looper, so the service's messages touch views only on the UI
	 * thread. The views are found in onCreate before the service starts, so they exist by the
	 * first message.
	 */
	private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == DownloaderService.MSG_PROGRESS){
				LoadingProgressInfo info = msg.getData().getParcelable(DownloaderService.EXTRA_PROGRESS);
				// Percent of the overall bytes: 600 of 1200 gives 50. A total of zero gives 0
				// rather than dividing by zero.
				int percent = info.mOverallTotal > 0 ? (int)(info.mOverallProgress * 100 / info.mOverallTotal) : 0;
				mProgressBar.setProgress(percent);
				mPercentText.setText(percent + "%");
			}
			else if(msg.what == DownloaderService.MSG_STATE){
				// arg1 carries the state code, and its string resource becomes the status text.
				// The completed state opens the main activity.
				mStatusText.setText(DownloaderState.getStringId(msg.arg1));
				if(msg.arg1 == DownloaderState.STATE_COMPLETED){
					startMainActivity();
				}
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The path has the form external
		// storage/Android/obb/<package>/main.<version>.<package>.obb, so version 12 gives
		// main.12.<package>.obb.
		String path = Environment.getExternalStorageDirectory() + "/Android/obb/" + getPackageName() + "/main." + getAPKCodeVersion() + "." + getPackageName() + ".obb";
		// Delivery needs the file present with exactly the expected length. When it is delivered,
		// neither views nor the service are set up.
		if(DownloaderService.isFileDelivered(path, getAPKFileLength())){
			startMainActivity();
			return;
		}
		setContentView(R.layout.loading_layout);
		mStatusText = findViewById(R.id.loadingString);
		mProgressBar = findViewById(R.id.loadingProgressBar);
		mPercentText = findViewById(R.id.loadingProgressAsPercentage);
		startService(new Intent(this, MyDownloaderService.class)
				.putExtra(DownloaderService.EXTRA_MESSENGER, mMessenger)
				.putExtra(DownloaderService.EXTRA_PUBLIC_KEY, getPublicKey())
				.putExtra(DownloaderService.EXTRA_SALT, getSALT())
				.putExtra(DownloaderService.EXTRA_FILE_PATH, path)
				.putExtra(DownloaderService.EXTRA_FILE_LENGTH, getAPKFileLength()));
	}

	private void startMainActivity(){
		startActivity(new Intent(this, getMainActivityClass()));
		// finish takes the loading screen off the back stack.
		finish();
	}

	abstract protected Class getMainActivityClass();
	abstract protected int getAPKCodeVersion();
	abstract protected long getAPKFileLength();
	abstract protected byte[] getSALT();
	abstract protected String getPublicKey();
}
