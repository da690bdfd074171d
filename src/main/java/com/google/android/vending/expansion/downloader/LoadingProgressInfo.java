package com.google.android.vending.expansion.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingProgressInfo implements Parcelable {
	/** holds the current amount of data downloaded (for all APK expansion files) */
	public long mOverallProgress;

	/** holds the sum of the sizes of all APK expansion files. */
	public long mOverallTotal;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Total is written before progress, and the Parcel constructor reads them in that same
		// order, so the two must change together.
		out.writeLong(mOverallTotal);
		out.writeLong(mOverallProgress);
	}
	
	public static final Parcelable.Creator<LoadingProgressInfo> CREATOR
    = new Parcelable.Creator<LoadingProgressInfo>() {
		public LoadingProgressInfo createFromParcel(Parcel in) {
			return new LoadingProgressInfo(in);
		}

		public LoadingProgressInfo[] newArray(int size) {
			return new LoadingProgressInfo[size];
		}
	};
	
	/**
	 * Reads the fields in the order writeToParcel wrote them: total first, then progress.
	 */
	public LoadingProgressInfo(Parcel parcel) {
		mOverallTotal = parcel.readLong();
		mOverallProgress = parcel.readLong();
	}
	
	public LoadingProgressInfo(long inTotal, long inProgress) {
		mOverallTotal = inTotal;
		mOverallProgress = inProgress;
	}
}
