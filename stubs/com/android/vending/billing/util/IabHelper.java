/*
 * Stand-in for the in-app billing helper (com.android.vending.billing.util.IabHelper, the Play Store
 * billing sample code), whose billing service can't be had here. Setup reports "billing unavailable",
 * so nothing is ever bought: the answer is "unpaid". No key is made or checked. Only a test's own call
 * to setTestPurchase(..) sets a paid result; then setup succeeds and that purchase is reported.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Null unless a test sets it: then it is the one owned purchase. */
    private static Purchase testPurchase;

    /** For tests only: the purchase to report as bought (null = unpaid, the default). */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private boolean setupDone = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (testPurchase != null) {
            setupDone = true;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        } else {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        Purchase owned = testPurchase;
        if (owned != null && sku.equals(owned.getSku())) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), owned);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
        }
    }

    /**
     * This stub always gives false, unlike the sample helper, which gives true for its own request
     * code; here a purchase ends inside launchPurchaseFlow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        if (testPurchase != null) {
            inventory.addPurchase(testPurchase);
        }
        return inventory;
    }

    /**
     * The listener runs before this returns, on the caller's thread, unlike the sample helper,
     * which consumes on a background thread.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        if (purchase != null && purchase == testPurchase) {
            testPurchase = null;
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming."));
        }
    }

    public void dispose() {
        setupDone = false;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}
