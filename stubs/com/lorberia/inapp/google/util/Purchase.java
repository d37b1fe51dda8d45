/* Stand-in for the Google Play In-app Billing helper's purchase record (see IabHelper). */
package com.lorberia.inapp.google.util;

/**
 * Only the SKU is kept, while the real purchase also holds its token and signature.
 */
public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
