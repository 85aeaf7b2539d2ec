/*
 * Callback that receives a boolean verification result together with the Purchase it concerns.
 */
package android.support.v7;

import com.android.vending.billing.util.Purchase;

/**
 * 购买事件的Listener
 */
public interface PurchaseListener {
    void onVerifyResult(boolean b, Purchase purchase);
}
