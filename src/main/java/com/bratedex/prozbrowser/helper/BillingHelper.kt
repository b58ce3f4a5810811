/*
 * Drives subscription billing for the subs_monthly product: it connects a BillingClient, reports
 * setup through BillingSetupListener, reads current and past subscription purchases, fetches
 * product details, and starts the purchase flow. setupInitial assigns the lateinit client, so it
 * must be called before any other method. Purchase results arrive in onPurchasesUpdated, which on
 * success casts the constructor's context to Activity and recreates it, so this path needs the
 * helper to be built with an Activity.
 */
package com.bratedex.prozbrowser.helper

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.crashlytics.android.Crashlytics
import com.bratedex.prozbrowser.model.printlog

class BillingHelper(val context: Context) : PurchasesUpdatedListener {

    private lateinit var billingClient: BillingClient

    /**
     * Reports false both when setup returns a non-OK code and on any later disconnect, so a
     * listener may receive true and then false.
     */
    fun setupInitial(callback: BillingSetupListener) {
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
                .build()
        billingClient.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                callback.onFinished(false)
            }

            override fun onBillingSetupFinished(billingResponseCode: Int) {
                printlog.w("billing callback =>>>> $billingResponseCode")
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    Crashlytics.log("hey bill")
                    callback.onFinished(true)
                } else {
                    callback.onFinished(false)
                }
            }
        })
    }

    /**
     * Synchronous read of cached subscription purchases, so the callback runs before this method
     * returns. It receives the list only when the code is OK and at least one purchase exists; for
     * example, OK with zero purchases yields null, just like an error code.
     */
    fun queryPurchases(callback: (List<Purchase>?) -> Unit) {
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        if (result.responseCode == BillingClient.BillingResponse.OK && result.purchasesList.isNotEmpty()) {
            for (purchase in result.purchasesList) {
            }
            callback(result.purchasesList)
        } else {
            callback(null)
        }
    }

    /**
     * Asynchronous, unlike queryPurchases. Null covers an error code as well as a missing or empty
     * history, so callers cannot tell these cases apart.
     */
    fun queryPurchaseHistory(callback: (List<Purchase>?) -> Unit) {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, object: PurchaseHistoryResponseListener {
            override fun onPurchaseHistoryResponse(responseCode: Int, purchaseHistory: MutableList<Purchase>?) {
                if (responseCode == BillingClient.BillingResponse.OK && !purchaseHistory.isNullOrEmpty()) {
                    callback(purchaseHistory)
                } else {
                    callback(null)
                }
            }
        })
    }

    /**
     * Only logs the details of subs_monthly through SkuDetailsLogger; nothing is returned or
     * stored.
     */
    fun fetchItemList() {
                val skuList = arrayListOf("subs_monthly")
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                billingClient.querySkuDetailsAsync(params.build(), SkuDetailsLogger)
    }

    /**
     * Fetches the details of subs_monthly first, then launches the flow for the first returned
     * entry inside the response lambda. If the code is not OK or the list is empty, no flow
     * starts.
     */
    fun testListPurchaseSubs(activity: Activity) {
            val skuList = arrayListOf("subs_monthly")
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient.querySkuDetailsAsync(params.build()
            ) { responseCode, skuDetailsList ->
                printlog.w("product subs list =>>> ${skuDetailsList?.size}")
                // Process the result.
                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        printlog.w("product subs =>>> $skuDetails")
                    }

                    val subsDetails = skuDetailsList.firstOrNull()
                    subsDetails?.let {
                        val requestSubs = BillingFlowParams.newBuilder().setSku(it.sku)
                            .setType(it.type).build()
                        val response = billingClient.launchBillingFlow(activity, requestSubs)
                        printlog.w("response purchase from subs =>> $response")
                    }
                }
            }
    }

    /**
     * Starts the flow directly by product id without fetching its details first. The
     * feature-support result is only logged and does not decide whether the launch happens.
     */
    fun purchaseSubs(activity: Activity) {
        val isSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        printlog.w("is Feature supports =>>> $isSupported")
        val requestSubs = BillingFlowParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                .setSku("subs_monthly").build()
            val response = billingClient.launchBillingFlow(activity, requestSubs)
        printlog.w("response purchase from subs =>> $response")
    }

    /**
     * Only OK with a non-null list triggers the first purchase's log and the activity recreation.
     * USER_CANCELED and every other code are only logged, and the screen is left as it is.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            val purchaseDetails = purchases.first()
            printlog.w("onPurchasesUpdated =>>> $purchaseDetails")
            val activity = context as Activity
            activity.recreate()
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            printlog.w("onPurchasesUpdated =>>> USER_CANCELED $responseCode")
        } else {
            printlog.w("onPurchasesUpdated =>>> error $responseCode")
        }
    }

}
