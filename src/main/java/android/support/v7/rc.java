/*
 * Purchase-flow listener for rb: reports the outcome to the donate callback, then either resets
 * donate_state to 0 on failure or hands a successful purchase to the verifier.
 */
package android.support.v7;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class rc implements
IabHelper.OnIabPurchaseFinishedListener {
	final rb billing;

	rc(rb billing) {
		this.billing = billing;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		Log.i("Billing", "Purchase finished: " + result + ", purchase: "
				+ purchase);
		if (billing.iabHelper != null) {
			// Without a callback the result is neither reported nor tracked, but the state
			// handling below still runs.
			if (billing.donateCallback != null) {
				billing.trackEvent("purchase_finished:" + result.isSuccess());
				billing.donateCallback.onDonateResult(result.isSuccess());
				billing.saveAccountState(1);
			}

			if (result.isFailure()) {
				billing.trackEvent("purchase_failed");
				Log.w("Billing", "Purchase result isFailure set 0");
				billing.saveDonateState(0);
			} else
				billing.purchaseVerifier.onVerifyResult(true, purchase);
		}
	}
}
