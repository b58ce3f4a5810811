/*
 * Wraps a Play Billing client alongside an older in-app billing service reference. setupInitial
 * builds the client with this object as its purchase listener, connects, and reports the outcome
 * as a Boolean. The query and launch methods that use the client depend on setupInitial having run
 * first, since the lateinit field throws if it is read before assignment. queryItem instead goes
 * through billingService and reads product details out of a Bundle keyed by string constants.
 */
package com.bratedex.prozbrowser.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.vending.billing.IInAppBillingService
import org.json.JSONException
import org.json.JSONObject

class BillModel(private val context: Context) : PurchasesUpdatedListener {

    /**
     * Response code that queryItem treats as success; nothing in this class reassigns it, so it
     * stays 0.
     */
    private var successCode: Int = 0
    /**
     * May be null; queryItem's safe calls then yield null and it does no work.
     */
    private var billingService: IInAppBillingService? = null
    private lateinit var billingClient: BillingClient

    /**
     * The callback can run more than once: after a true from setup, a later disconnect invokes it
     * again with false.
     */
    fun setupInitial(callback: (Boolean) -> Unit) {
        billingClient = BillingClient.newBuilder(context)
            .setListener(this).build()
        billingClient.startConnection(object: BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                callback(false)
            }

            override fun onBillingSetupFinished(billingResponseCode: Int) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    callback(true)
                } else {
                    callback(false)
                }
            }
        })
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // called when the user finished a purchase
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for(purchase in purchases) {
            }
        }
    }

    /**
     * Asks the service for details of two fixed product ids, using API version 3 and type inapp,
     * and processes the reply only when the bundle and its code are non-null and the code equals
     * successCode. Each DETAILS_LIST entry is parsed as JSON, and getString throws JSONException
     * if productId or price is missing, which propagates as declared.
     */
    @Throws(RemoteException::class, JSONException::class)
    fun queryItem() {

        val skuList = ArrayList<String>()
        skuList.add("premium_upgrade")
        skuList.add("gas")
        val querySkus = Bundle()
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList)

        val skuDetails = billingService?.getSkuDetails(3, context.packageName, "inapp", querySkus)
        val response = skuDetails?.getInt("RESPONSE_CODE")
        if (skuDetails != null && response != null && response == successCode) {
            val responseList = skuDetails.getStringArrayList("DETAILS_LIST")
            responseList.forEach {
                val jsonObject = JSONObject(it)
                val sku = jsonObject.getString("productId")
                val price = jsonObject.getString("price")
                if (sku == "premium_upgrade") {
                } else if (sku == "gas") {
                }
            }
        }
    }

    /**
     * Asynchronous: the callback runs later from the listener, with the list on OK and non-null,
     * otherwise null; an empty list still counts as success here.
     */
    fun queryPurchaseHistory(callback: (List<Purchase>?) -> Unit) {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, object: PurchaseHistoryResponseListener {

            override fun onPurchaseHistoryResponse(responseCode: Int, purchaseHistory: MutableList<Purchase>?) {
                if (responseCode == BillingClient.BillingResponse.OK && purchaseHistory != null) {
                    callback(purchaseHistory)
                } else {
                    callback(null)
                }
            }
        })
    }

    fun queryCachedPurchase() {
        billingClient.queryPurchases(BillingClient.SkuType.SUBS)
    }

    /**
     * The Activity parameter shadows the context property; the flow starts from that activity
     * using the SKU and type copied from the given details.
     */
    fun launchBuy(context: Activity, skuDetails: SkuDetails) {
        val requestInApp = BillingFlowParams.newBuilder().setSku(skuDetails.sku)
            .setType(skuDetails.type).build()
        billingClient.launchBillingFlow(context,requestInApp)
    }

    fun onDestroy() {

    }

}
