/* Stand-in for the in-app billing helper (see IabHelper): a product with its price. */
package com.util;

public class SkuDetails {
    private String sku;
    private String price;
    private long priceAmountMicros;

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
