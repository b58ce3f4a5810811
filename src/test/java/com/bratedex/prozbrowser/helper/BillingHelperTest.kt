/*
 * Drives BillingHelper inside a Robolectric-started MainActivity, against a billing client that
 * reports no purchase unless PaidStore adds one. Each test gets a fresh activity and a helper
 * whose setup results are recorded. Tests read the app's log tag and the billing client's own tag
 * to see which calls happened. They idle the main looper where the purchase callback is posted
 * rather than called at once.
 */
package com.bratedex.prozbrowser.helper

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PaidStore
import com.android.billingclient.api.Purchase
import com.bratedex.prozbrowser.AppHost
import com.bratedex.prozbrowser.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BillingHelperTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var billingHelper: BillingHelper
    private var setupResults = mutableListOf<Boolean>()

    @Before
    fun startApp() {
        AppHost.setDeviceId("device-billing")
        controller = AppHost.start()
        activity = controller.get()
        billingHelper = BillingHelper(activity)
        billingHelper.setupInitial(object : BillingSetupListener {
            override fun onFinished(isSuccess: Boolean) {
                setupResults.add(isSuccess)
            }
        })
        // Drops the lines that start-up and setup wrote, so each assertion lists only what the
        // test itself causes.
        ShadowLog.clear()
    }

    @After
    fun forgetPurchases() {
        // PaidStore fills a static list that outlives the test, so it is emptied after each one.
        PaidStore.reset()
    }

    /**
     * The billing client logs each launchBillingFlow with its SKU and type under this tag.
     */
    private fun flowLaunchedFor(sku: String) =
        ShadowLog.getLogsForTag("BillingClient").any { it.msg == "billing flow launched for $sku (subs)" }

    @Test
    fun setupInitialFinishesOnceConnected() {
        assertEquals(listOf(true), setupResults)
    }

    @Test
    fun queryPurchasesGivesOwnedSubscriptionsOrNull() {
        // Starts non-null, so the null assertion proves the callback ran and passed null for an
        // empty store.
        var owned: List<Purchase>? = emptyList()
        billingHelper.queryPurchases { owned = it }
        assertNull(owned)

        PaidStore.buy("GPA.1000-0001")
        billingHelper.queryPurchases { owned = it }
        assertEquals(listOf("GPA.1000-0001"), owned?.map { it.orderId })
    }

    @Test
    fun queryPurchaseHistoryGivesHistoryOrNull() {
        var history: List<Purchase>? = emptyList()
        billingHelper.queryPurchaseHistory { history = it }
        assertNull(history)

        PaidStore.buy("GPA.1000-0002")
        billingHelper.queryPurchaseHistory { history = it }
        assertEquals(listOf("GPA.1000-0002"), history?.map { it.orderId })
    }

    @Test
    fun fetchItemListLogsTheMonthlyDetails() {
        billingHelper.fetchItemList()

        assertEquals(
            listOf("product subs list =>>> 1", "product subs =>>> SkuDetails(sku=subs_monthly, type=subs)"),
            AppHost.appLog())
    }

    @Test
    fun testListPurchaseSubsLogsDetailsAndLaunchesTheFirst() {
        billingHelper.testListPurchaseSubs(activity)

        assertEquals(
            listOf("product subs list =>>> 1", "product subs =>>> SkuDetails(sku=subs_monthly, type=subs)",
                "response purchase from subs =>> 0"),
            AppHost.appLog())
        assertTrue(flowLaunchedFor("subs_monthly"))
    }

    @Test
    fun purchaseSubsLaunchesTheMonthlyFlowAndTheUnpaidUserCancels() {
        billingHelper.purchaseSubs(activity)
        // The USER_CANCELED answer is posted to the main looper; idling runs it, so its line comes
        // last.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf("is Feature supports =>>> 0", "response purchase from subs =>> 0",
                "onPurchasesUpdated =>>> USER_CANCELED 1"),
            AppHost.appLog())
        assertTrue(flowLaunchedFor("subs_monthly"))
    }

    @Test
    fun onPurchasesUpdatedRecreatesOnPurchaseAndLogsOtherCodes() {
        billingHelper.onPurchasesUpdated(BillingClient.BillingResponse.USER_CANCELED, null)
        // A code other than OK or USER_CANCELED is logged as an error with its number.
        billingHelper.onPurchasesUpdated(6, null)
        // OK with a null list also logs as error 0; only OK with purchases leads to recreation.
        billingHelper.onPurchasesUpdated(BillingClient.BillingResponse.OK, null)
        assertEquals(
            listOf("onPurchasesUpdated =>>> USER_CANCELED 1", "onPurchasesUpdated =>>> error 6",
                "onPurchasesUpdated =>>> error 0"),
            AppHost.appLog())

        billingHelper.onPurchasesUpdated(BillingClient.BillingResponse.OK, mutableListOf(Purchase("GPA.1000-0003")))
        // Idling runs the scheduled recreate, after which the controller holds a new activity
        // instance.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(activity, controller.get())
    }
}
