/*
 * Shared listener for product detail queries that only logs: first the list size, then each entry
 * when the code is OK and the list is non-null. It holds no state, so this single object can serve
 * every query.
 */
package com.bratedex.prozbrowser.helper

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.bratedex.prozbrowser.model.printlog

object SkuDetailsLogger : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?) {
        printlog.w("product subs list =>>> ${skuDetailsList?.size}")
        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
            for (skuDetails in skuDetailsList) {
                printlog.w("product subs =>>> $skuDetails")
            }
        }
    }

}
