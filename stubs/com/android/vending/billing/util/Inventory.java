/*
 * Stand-in for com.android.vending.billing.util.Inventory (billing sample code): the purchases owned.
 * Empty unless a test set a purchase; see IabHelper.
 */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
