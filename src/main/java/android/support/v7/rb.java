/*
 * Runs a one-item donation purchase through IabHelper and keeps its progress in the preference int
 * "donate_state". startSetup must come first: rf then sets setupFinished and calls
 * checkUnfinishedBill to resume any purchase left pending. startDonation launches the flow only in
 * state 0, moving it to 1. rc receives the result, re records 2 and consumes the item, and rd
 * returns the state to 0 once consumption succeeds. Activity results must be forwarded through
 * handleActivityResult, and rc and rd do nothing once dispose has cleared iabHelper.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.TrackerType;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.concurrent.atomic.AtomicBoolean;

public class rb {
	AtomicBoolean setupInProgress;
	private Context context;
	IabHelper iabHelper ;
	private Tracker tracker;
	/**
	 * Passed to IabHelper as the key it uses to check purchase signatures.
	 */
	private final String publicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	/**
	 * Passed as the item id to launchPurchaseFlow and to inventory.getPurchase.
	 */
	private String publicKeyExponent = "10001";
	boolean setupFinished = false;
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new rc(this);
    IabHelper.OnConsumeFinishedListener consumeListener = new rd(this);
    PurchaseListener purchaseVerifier = new re(this);
    rg donateCallback;
    public rb(Context context) {
    	setupInProgress = new AtomicBoolean(false);
		this.context = context;
		 iabHelper = new IabHelper(this.context, publicKey);
		 // Assumes the application context is a PodcastApplication; the cast fails otherwise.
		 tracker = ((PodcastApplication)this.context.getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
		
	}

    final void resetDonateState() {
        saveDonateState(0);
    }

   
	void trackEvent(String trackEvent) {
        if(tracker != null) tracker.send(new HitBuilders.EventBuilder().setCategory("donate").setAction(trackEvent).build());
    }
	
	public void startSetup() {
		iabHelper.startSetup(new rf(this));
		
	}
	 public void startDonation(Activity activity, rg donateCallback) {
	        if(!setupFinished) return;
	        this.donateCallback = donateCallback;
	        int donateState = getDonateState();
	            if (getDonateState() == 0) {
	                saveDonateState(1);
	                // State 1 is saved before launching, so a flow that never reports back leaves
	                // a non-zero state for checkUnfinishedBill to pick up at the next setup.
	                iabHelper.launchPurchaseFlow(activity, publicKeyExponent, 10001, purchaseListener, "payload");
	                return   ;
	            } else {
	                Log.i("Billing", "return getDonateState:" + donateState);
	                return   ;
	            }
	        }
	
	void saveDonateState(int i) {
		PodcastApplication.getPreferences(context).edit().putInt("donate_state", i).apply();
		
	}
	final void saveAccountState(int i) {
		PodcastApplication.getPreferences(context).edit().putInt("account_state", i).apply();
	}

	final void checkUnfinishedBill() {
        int i = getDonateState();
        Log.i("Billing", "checkUnfinishedBill state:" + i);
        if (i != 0) {
        	try {
				processOldPurchase();
			} catch (IabException e) {
				Crashlytics.logException(e);
			}
        }
    }
	private void processOldPurchase() throws IabException {
		Inventory inventory = iabHelper.queryInventory(false, null);
		Purchase purchase = inventory.getPurchase(publicKeyExponent);
		Log.i("Billing", "processOldPurchase purchase:" + purchase);
		if (purchase == null) {
			saveDonateState(0);
		} else {
			// An owned item goes straight to the verifier as verified, which records state 2 and
			// consumes it.
			purchaseVerifier.onVerifyResult(true,purchase );
		}
	}
	private int getDonateState() {
        return PodcastApplication.getPreferences(context).getInt("donate_state", 0);
	 }
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
		
	
	public void dispose(){
		if(iabHelper != null){
			iabHelper.dispose();
			iabHelper = null;
		}
	}

}
