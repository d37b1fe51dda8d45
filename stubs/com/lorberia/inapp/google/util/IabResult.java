/* Stand-in for the Google Play In-app Billing helper's result (see IabHelper). */
package com.lorberia.inapp.google.util;

public class IabResult {
    private final int mResponse;

    public IabResult(int response) {
        mResponse = response;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
