// Stand-in for the billing library's product listing: id, title, currency and price of a product.
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public final String productId;
    public final String title;
    public final String currency;
    public final Double priceValue;
    public final String priceText;

    SkuDetails(String productId, String title, String currency, Double priceValue, String priceText) {
        this.productId = productId;
        this.title = title;
        this.currency = currency;
        this.priceValue = priceValue;
        this.priceText = priceText;
    }
}
