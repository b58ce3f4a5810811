/* Stand-in for Play billing (no registry serves it): one purchase, known by its order id. */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    private final String orderId;

    /**
     * Built from an order id alone; the library's Purchase parses purchase JSON and a signature.
     */
    public Purchase(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase(orderId=" + orderId + ")";
    }

    public static final class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
