/* Stand-in for Play billing (no registry serves it): receives the purchase history. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchaseHistory);
}
