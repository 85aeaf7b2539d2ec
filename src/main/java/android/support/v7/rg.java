/*
 * Callback for a donation attempt; rc passes it whether the purchase result was a success.
 */
package android.support.v7;

public abstract interface rg {
	   public abstract void onDonateResult(boolean success);
	 
	  
}
