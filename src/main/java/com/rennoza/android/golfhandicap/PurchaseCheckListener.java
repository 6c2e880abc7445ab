package com.rennoza.android.golfhandicap;

import store.billing.iab.util.BillingHelper;
import store.billing.iab.util.BillingResult;
import store.billing.iab.util.Inventory;

/**
 * Receive the inventory query result and record whether the one-year world purchase is owned.
 *
 */
class PurchaseCheckListener implements BillingHelper.InventoryQueryListener  {

	final PostScoreActivity activity;
	
	PurchaseCheckListener(PostScoreActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Runs when the inventory query finishes. The world one-year flag becomes true only if that
	 * purchase is in the inventory.
	 */
	@Override
	public void onInventoryQueried(BillingResult result, Inventory purchases) {
		// if we were disposed of in the meantime, quit.
		if (activity.billingHelper == null) return;
		
		// A failed query leaves the flag as it was instead of clearing it.
		if (result.isFailure()) {
			return;
		}

		// Check for the one-year world purchase
		activity.setWorldOneYear(purchases.getPurchase("com.infotalk.handicap.worldoneyear") != null);
	}

}
