package com.rennoza.android.golfhandicap;

import android.content.IntentFilter;
import android.util.Log;

import java.util.Arrays;

import store.billing.iab.util.BillingHelper;
import store.billing.iab.util.BillingResult;
import store.billing.iab.util.PurchaseUpdateReceiver;

/**
 * Called when in-app billing setup has finished.
 */
class BillingSetupListener2 implements BillingHelper.SetupListener {
    /**
     * This listener reads and writes the activity's billingHelper, billingReceiver and
     * inventoryListener fields.
     */
    final BillingFullVersionActivity activity;

    BillingSetupListener2(BillingFullVersionActivity billingFullVersionActivity) {
        this.activity = billingFullVersionActivity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d("BillingFullVersion", "Setup finished.");

        // When this check fails, the error is shown and nothing below runs, so no receiver is
        // registered and no query is made.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            activity.showError("Problem setting up in-app billing: " + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null) return;

        // Register dynamically for broadcast messages about updated purchases.
        activity.billingReceiver = new PurchaseUpdateReceiver(activity);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(activity.billingReceiver, broadcastFilter);
        // Now query the inventory for the one-year subscription.
        try {
            // Only this one product id is queried. InventoryListener looks up the same id, so the
            // two must change together.
            String[] str = new String[1];
            str[0] = "com.infotalk.handicap.worldoneyear";
            activity.billingHelper.queryInventoryAsync(true, null, Arrays.asList(str), activity.inventoryListener);
        } catch (BillingHelper.BillingException e) {
            activity.showError("Error querying inventory.");
        }


    }
}
