/*
 * Stand-in for the in-app billing helper (see IabHelper): what the store knows of the user's
 * products. No store is behind it, so it knows of none and of no purchase.
 */
package com.util;

public class Inventory {
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
