// Stand-in for the in-app billing helper. No store is here, so it answers unpaid: setup
// succeeds, the inventory holds only the purchases that a test's own recordPurchase call stored,
// and every purchase flow ends in a failed result. Prices and titles come from PRODUCTS.
package store.billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface InventoryQueryListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    static final Map<String, ProductDetails> PRODUCTS = new HashMap<String, ProductDetails>();
    static {
        PRODUCTS.put("com.infotalk.handicap.worldoneyear", new ProductDetails("One-year subscription", "$4.99"));
    }

    private final Context context;
    private boolean setUp;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences purchases(Context context) {
        return context.getSharedPreferences("billing_standin", Context.MODE_PRIVATE);
    }

    /** Records an owned subscription; only a test calls this. */
    public static void recordPurchase(Context context, String sku) {
        purchases(context).edit().putLong(sku, System.currentTimeMillis()).commit();
    }

    public void startSetup(SetupListener listener) {
        setUp = true;
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    InventoryQueryListener listener) throws BillingException {
        if (!setUp) throw new BillingException("Billing helper is not set up.");
        Inventory inventory = new Inventory();
        // Only subsSkus is read and itemSkus is ignored, so owned in-app items never appear,
        // whereas the real helper also queries in-app items.
        for (String sku : subsSkus) {
            if (querySkuDetails && PRODUCTS.containsKey(sku)) inventory.details.put(sku, PRODUCTS.get(sku));
            long purchaseTime = purchases(context).getLong(sku, 0);
            if (purchaseTime != 0) inventory.purchases.put(sku, new Purchase(sku, purchaseTime, true, ""));
        }
        // The listener runs on the calling thread before this method returns, unlike the real
        // helper, which queries on a background thread and posts the result later.
        listener.onInventoryQueried(new BillingResult(BillingResult.OK, "Inventory refreshed."), inventory);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, PurchaseListener listener,
                                               String payload) throws BillingException {
        if (!setUp) throw new BillingException("Billing helper is not set up.");
        listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "No store is available to buy " + sku + "."), null);
    }

    public void dispose() {
        setUp = false;
    }
}
