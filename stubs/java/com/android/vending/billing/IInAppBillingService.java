/*
 * Stand-in for Google Play's in-app billing service interface (API version 3), which apps build
 * from the service's IInAppBillingService.aidl. There is no AIDL tool here, so it is a plain Java
 * interface with the methods IabHelper calls; Stub.asInterface gives back only a service in this
 * process (there is no proxy for one in another process).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/** The service's response code for in-app billing of this type at this API version. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** RESPONSE_CODE and, when that is 0, BUY_INTENT: a PendingIntent for the store's purchase screen. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/**
	 * RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST and
	 * INAPP_CONTINUATION_TOKEN (null on the last page) for the owned items of this type.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/**
	 * Unlike an AIDL-generated Stub, this one has no onTransact, so a transaction sent to its
	 * binder from another process reaches none of the interface's methods; the methods work only
	 * when called on the object itself.
	 */
	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind binder when it lives in this process, otherwise null. */
		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) return null;
			return (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
