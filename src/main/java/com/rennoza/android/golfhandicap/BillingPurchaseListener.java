/*
 * Handles a finished billing purchase for BillingFullVersionActivity, working only through that
 * activity's billingHelper, showError, showMessage, verifyPurchase, setPurchaseLevel and
 * setWaitScreen members. A failed result or a failed verification shows an error and clears the
 * wait screen. A verified purchase of the annual SKU shows thanks and sets purchase level 2.
 */
package com.rennoza.android.golfhandicap;

import android.util.Log;

import store.billing.iab.util.BillingHelper;
import store.billing.iab.util.BillingResult;
import store.billing.iab.util.Purchase;

class BillingPurchaseListener implements BillingHelper.PurchaseListener {
    BillingPurchaseListener(BillingFullVersionActivity billingFullVersionActivity) {
        this.activity = billingFullVersionActivity;
    }

    final BillingFullVersionActivity activity;

    // Callback when a purchase is finished
    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("Billing", "Purchase finished: " + result + ", purchase: " + purchase);

        // Quit if the billing helper is no longer there.
        if (activity.billingHelper == null) return;

        // A failed result counts as an error, and the purchase is then not verified.
        if (result.isFailure()) {
            activity.showError("Error purchasing: " + result);
            activity.setWaitScreen(false);
            return;
        }
        // Reached only on a successful result. When verifyPurchase returns false, the method
        // returns before any level change.
        if (!activity.verifyPurchase(purchase)) {
            activity.showError("Error purchasing. Authenticity verification failed.");
            activity.setWaitScreen(false);
            return;
        } else {
            Log.d("Billing", "Purchase successful.");

            // Only this SKU gets the thank-you message, level 2 and the cleared wait screen. A
            // verified purchase with any other SKU is only logged.
            if (purchase.getSku().equals("com.infotalk.handicap.worldoneyear")) {
                Log.d("Billing", "Subscription purchased.");
                activity.showMessage("Thank you for purchasing annual subscription!");
                activity.setPurchaseLevel(2);
                activity.setWaitScreen(false);
            }
        }
    }
};
