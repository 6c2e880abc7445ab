/*
 * Handles the result of the inventory query for the one-year subscription product. It fills the
 * price and title views and passes a state code to the activity's updatePurchaseState. An
 * auto-renewing purchase gives 2. Otherwise the code is 1, with a toast of the purchase date when
 * a non-renewing purchase exists, and 0 when the product's details are missing.
 */
package com.rennoza.android.golfhandicap;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import store.billing.iab.util.BillingHelper;
import store.billing.iab.util.BillingResult;
import store.billing.iab.util.Inventory;
import store.billing.iab.util.ProductDetails;
import store.billing.iab.util.Purchase;

//Listener that's called when we finish querying the items and subscriptions we own
class InventoryListener implements BillingHelper.InventoryQueryListener {
        final BillingFullVersionActivity activity;

        InventoryListener(BillingFullVersionActivity billingFullVersionActivity) {
            this.activity = billingFullVersionActivity;
        }

        @Override
        public void onInventoryQueried(BillingResult result, Inventory inventory) {
            Log.d("BillingFullVersion", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (activity.billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                activity.showError("Failed to get in-app purchase");
                return;
            }

            // Set in each branch below and passed to updatePurchaseState at the end; the two early
            // returns above skip that call.
            int currentState;
            TextView priceView = ((TextView) activity.findViewById(R.id.tvOneYearPrice));
            TextView descView = ((TextView) activity.findViewById(R.id.tvOneYearSubName));

            // update the UI
            if (inventory.hasDetails("com.infotalk.handicap.worldoneyear")) {

                ProductDetails oneyearSkuDetails = inventory.getSkuDetails("com.infotalk.handicap.worldoneyear");
                priceView.setText(oneyearSkuDetails.getPrice().toString());
                descView.setText(oneyearSkuDetails.getTitle());

                Purchase oneYearPurchase = inventory.getPurchase("com.infotalk.handicap.worldoneyear");
                // Owned requires a purchase record that is auto-renewing; a purchase that is not
                // auto-renewing counts as available.
                if (oneYearPurchase != null && oneYearPurchase.isAutoRenewing()) {
                    currentState = 2; // subscription owned
                } else {
                    currentState = 1; // subscription available

                    if (oneYearPurchase != null && !oneYearPurchase.isAutoRenewing()) {
                        Date startDate = new Date(oneYearPurchase.getPurchaseTime());
                        // getPurchaseTime is taken as milliseconds for Date, and the day is shown
                        // as dd/MM/yy in the device's default time zone.
                        String theDate = new SimpleDateFormat("dd/MM/yy").format(startDate);
                        Toast.makeText(activity, "You purchased subscription on " + theDate, Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                // subscription details could not be loaded
                priceView.setText("Failed to load price");
                descView.setText("Failed to load in-app purchase");
                currentState = 0;
            }
            activity.updatePurchaseState(currentState);
        }
    }
