/* Stand-in for Play billing (no registry serves it): what the store tells of one SKU. */
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails(sku=" + sku + ", type=" + type + ")";
    }
}
