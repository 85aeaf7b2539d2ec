/*
 * Setup listener for rb: on success it enables startDonation and checks for an unfinished
 * purchase; a failed setup changes nothing.
 */
package android.support.v7;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

class rf implements
IabHelper.OnIabSetupFinishedListener {
	final rb billing;

	rf(rb billing) {
		this.billing = billing;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (!result.isFailure()) {
			billing.setupFinished = true;
			billing.checkUnfinishedBill();
		}
	}
}
