package com.rennoza.android.golfhandicap;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

//Listener that's called when we finish querying the items and subscriptions we own
class InventoryListener implements c.b.a.a.f.d {
        final BillingFullVersionActivity activity;

        InventoryListener(BillingFullVersionActivity billingFullVersionActivity) {
            this.activity = billingFullVersionActivity;
        }

        @Override
        public void a(c.b.a.a.g result, c.b.a.a.h inventory) {
            Log.d("BillingFullVersion", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (activity.billingHelper == null) return;

            // Is it a failure?
            if (result.b()) {
                activity.showError("Failed to get in-app purchase");
                return;
            }

            // currentState is set on every path past the two early returns and handed to
            // updatePurchaseState. It is 0 when the product is missing from the inventory, and 1
            // or 2 otherwise.
            int currentState;
            // Both views are looked up before the branch because each branch writes to them.
            TextView priceView = ((TextView) activity.findViewById(R.id.tvOneYearPrice));
            TextView descView = ((TextView) activity.findViewById(R.id.tvOneYearSubName));

            // update the UI
            if (inventory.d("com.infotalk.handicap.worldoneyear")) {

                // This product id must match the one BillingSetupListener2 queries.
                c.b.a.a.k oneyearSkuDetails = inventory.c("com.infotalk.handicap.worldoneyear");
                priceView.setText(oneyearSkuDetails.b().toString());
                descView.setText(oneyearSkuDetails.a());

                c.b.a.a.i oneYearPurchase = inventory.b("com.infotalk.handicap.worldoneyear");
                if (oneYearPurchase != null && oneYearPurchase.f()) {
                    currentState = 2; // subscription owned
                } else {
                    currentState = 1; // subscription available

                    if (oneYearPurchase != null && !oneYearPurchase.f()) {
                        Date startDate = new Date(oneYearPurchase.c());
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
