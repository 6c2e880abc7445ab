// Stand-in for an owned purchase as the billing helper reports it.
package store.billing.iab.util;

public class Purchase {
    private final String sku;
    private final long purchaseTime;
    private final boolean autoRenewing;
    private final String developerPayload;

    Purchase(String sku, long purchaseTime, boolean autoRenewing, String developerPayload) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
