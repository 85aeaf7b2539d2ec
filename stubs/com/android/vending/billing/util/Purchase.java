/*
 * Stand-in for com.android.vending.billing.util.Purchase (billing sample code): one purchase, read
 * from the purchase JSON. Only a test makes one; see IabHelper.
 */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
