package com.rennoza.android.golfhandicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Arrays;
import java.util.UUID;

import store.billing.iab.util.BillingHelper;
import store.billing.iab.util.Purchase;
import store.billing.iab.util.PurchaseUpdateReceiver;

/**
 * Upgrade screen: shows the one-year subscription with its price, and buys it through the billing
 * helper. BillingSetupListener2, InventoryListener and BillingPurchaseListener report back here.
 */
public class BillingFullVersionActivity extends Activity implements PurchaseUpdateReceiver.Listener {

	/**
	 * Null once the activity is destroyed; the listeners then stop.
	 */
	BillingHelper billingHelper;
	PurchaseUpdateReceiver billingReceiver;
	InventoryListener inventoryListener = new InventoryListener(this);
	/**
	 * Sent with the purchase request, and expected back on the purchase.
	 */
	private String purchasePayload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_full_version);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		billingHelper = new BillingHelper(this);
		billingHelper.startSetup(new BillingSetupListener2(this));
	}

	public void buyOneYear(View view) {
		setWaitScreen(true);
		purchasePayload = UUID.randomUUID().toString();
		try {
			billingHelper.launchSubscriptionPurchaseFlow(this, "com.infotalk.handicap.worldoneyear",
					new BillingPurchaseListener(this), purchasePayload);
		} catch (BillingHelper.BillingException e) {
			showError("Error launching purchase flow.");
			setWaitScreen(false);
		}
	}

	/**
	 * Purchases changed elsewhere: query the inventory again.
	 */
	@Override
	public void receivedBroadcast() {
		try {
			billingHelper.queryInventoryAsync(true, null, Arrays.asList("com.infotalk.handicap.worldoneyear"), inventoryListener);
		} catch (BillingHelper.BillingException e) {
			showError("Error querying inventory.");
		}
	}

	boolean verifyPurchase(Purchase purchase) {
		return purchasePayload != null && purchasePayload.equals(purchase.getDeveloperPayload());
	}

	void setPurchaseLevel(int level) {
		updatePurchaseState(level);
	}

	/**
	 * 0: the product could not be loaded, 1: it can be bought, 2: it is owned, which is stored under
	 * the key that HandicapUtils.hasExceededPostLimit reads.
	 */
	void updatePurchaseState(int state) {
		Button btnBuy = (Button) findViewById(R.id.btnBuyOneYear);
		btnBuy.setEnabled(state == 1);
		if (state == 2) {
			btnBuy.setText("Subscribed");
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			edit.putBoolean("com.infotalk.handicap.worldoneyear", true);
			edit.commit();
		}
	}

	void setWaitScreen(boolean wait) {
		findViewById(R.id.pbWait).setVisibility(wait ? View.VISIBLE : View.GONE);
	}

	void showError(String message) {
		new AlertDialog.Builder(this).setTitle("Error").setMessage(message)
				.setPositiveButton(android.R.string.yes, null).show();
	}

	void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingReceiver != null) {
			unregisterReceiver(billingReceiver);
		}
		billingHelper.dispose();
		billingHelper = null;
	}
}
