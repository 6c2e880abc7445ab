// Stand-in for a product's details in the billing helper's inventory.
package store.billing.iab.util;

public class ProductDetails {
    private final String title;
    private final String price;

    ProductDetails(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
