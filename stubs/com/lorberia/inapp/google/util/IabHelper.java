/*
 * Stand-in for the Google Play In-app Billing helper, which needs the Play Store app and its
 * service. No store runs here, so it answers unpaid: setup succeeds, the inventory is empty and a
 * purchase flow fails. Only a test's own call to setPaid makes a product owned. Every result is
 * delivered later on the main thread, as the real helper does.
 */
package com.lorberia.inapp.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static final Set<String> sPaid = new HashSet<String>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * Both arguments are ignored, while the real helper keeps the key to check purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: makes a product owned (or not) in this stand-in's store. */
    public static void setPaid(String sku, boolean paid) {
        synchronized (sPaid) {
            if (paid) sPaid.add(sku);
            else sPaid.remove(sku);
        }
    }

    private static boolean isPaid(String sku) {
        synchronized (sPaid) {
            return sPaid.contains(sku);
        }
    }

    /**
     * Unlike the real helper, no call here checks that setup finished or that no other async
     * operation is running; the real one throws IllegalStateException then.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        synchronized (sPaid) {
            for (String sku : sPaid) inv.addPurchase(new Purchase(sku));
        }
        mHandler.post(new Runnable() {
            @Override public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        final boolean paid = isPaid(sku);
        mHandler.post(new Runnable() {
            @Override public void run() {
                if (paid) listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku));
                else listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // launchPurchaseFlow starts no store activity, so no result is ever this helper's.
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = consume(purchase);
        mHandler.post(new Runnable() {
            @Override public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : purchases) results.add(consume(purchase));
        mHandler.post(new Runnable() {
            @Override public void run() {
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    private IabResult consume(Purchase purchase) {
        synchronized (sPaid) {
            if (sPaid.remove(purchase.getSku())) return new IabResult(BILLING_RESPONSE_RESULT_OK);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
    }

    public void dispose() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
