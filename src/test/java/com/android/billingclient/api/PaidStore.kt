package com.android.billingclient.api

/** Test-only: makes the billing stand-in's user own a purchase, and forgets it again. */
object PaidStore {

    fun buy(orderId: String) {
        BillingClient.ownedPurchases.add(Purchase(orderId))
    }

    fun reset() {
        BillingClient.ownedPurchases.clear()
    }
}
