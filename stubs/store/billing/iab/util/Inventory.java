// Stand-in for the billing helper's inventory: product details and owned purchases by product id.
package store.billing.iab.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, ProductDetails> details = new HashMap<String, ProductDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public boolean hasDetails(String sku) {
        return details.containsKey(sku);
    }

    public ProductDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
