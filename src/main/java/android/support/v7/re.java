/*
 * Verification step for rb: failure resets donate_state to 0, while success records 2 and starts
 * consuming the purchase, whose outcome goes to rd.
 */
package android.support.v7;

import android.util.Log;

import com.android.vending.billing.util.Purchase;

class re implements
PurchaseListener {
	final rb billing;

	re(rb billing) {
		this.billing = billing;
	}

	@Override
	public void onVerifyResult(boolean success, Purchase purchase) {
		Log.i("Billing", "OnVerifyResult:" + success);
		if (!success) {
			billing.trackEvent("verify_fail");
			billing.saveDonateState(0);
			return;
		}

		billing.trackEvent("verified");
		billing.saveDonateState(2);

		// After dispose the state stays at 2 and nothing is consumed.
		if (billing.iabHelper != null) {
			Log.i("Billing", "consumeAsync");
			billing.iabHelper.consumeAsync(purchase, billing.consumeListener);
		}
	}
}
