/*
 * Pairs a response code with a message. Only code 0 counts as success, so the helper's negative
 * codes and every nonzero service code are failures; toString joins the message and code for logs.
 */
package com.eldelia.UtopiaGL.GooglePlayExpansionIAP.util;

/**
 * The outcome of an in-app billing operation: a billing response code (or a negative IabHelper
 * code) and a message saying what happened.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
