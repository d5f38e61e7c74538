/* Stand-in for the in-app billing helper (see IabHelper): a purchase as the store reports it. */
package com.util;

public class Purchase {
    private String sku;
    private String originalJson;
    private String signature;

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
