/*
 * Consumption listener for rb: a successful consume sets donate_state back to 0 so startDonation
 * can run again, while a failed one is only tracked and leaves the state unchanged.
 */
package android.support.v7;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

class rd implements
IabHelper.OnConsumeFinishedListener {
	final rb billing;

	rd(rb billing) {
		this.billing = billing;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.i("Billing", "Consumption finished. Purchase: " + purchase
				+ ", result: " + result);

		// Does nothing after dispose has cleared iabHelper.
		if (billing.iabHelper != null) {
			if (result.isSuccess())  {
				billing.trackEvent("consumed");
				Log.i("Billing", "Consumption successful. Provisioning.");
				billing.resetDonateState();
			} else {
				billing.trackEvent("consume_fail");
			}
		}
	}
}
