/*
 * Runs RouterHelper's one-off check as device "device-a", with billing set up and its result
 * ignored. Each test buys at most one purchase and may seed the device map under that purchase's
 * id. It then checks whether checkOnce lets the device in (emits the ROUTER_DEVICE map and
 * completes) or fails with an ObserveError, and what the map holds after. The database is one per
 * process and is not cleared between tests, so each test uses its own purchase id.
 */
package com.bratedex.prozbrowser.helper

import com.android.billingclient.api.PaidStore
import com.bratedex.prozbrowser.AppHost
import com.bratedex.prozbrowser.MainActivity
import com.bratedex.prozbrowser.model.Constant
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouterHelperTest {

    private lateinit var activity: MainActivity
    private lateinit var billingHelper: BillingHelper

    @Before
    fun startApp() {
        AppHost.setDeviceId("device-a")
        activity = AppHost.start().get()
        billingHelper = BillingHelper(activity)
        billingHelper.setupInitial(object : BillingSetupListener {
            override fun onFinished(isSuccess: Boolean) {}
        })
    }

    @After
    fun forgetPurchases() {
        PaidStore.reset()
    }

    /**
     * Assertions follow at once, so the check must finish during subscription.
     */
    private fun checkOnce(): TestObserver<Any> = RouterHelper.checkOnce(activity, billingHelper).test()

    private fun devicesOf(purchaseId: String): Map<String, Long>? {
        var devices: Map<String, Long>? = null
        FirebaseHelper.checkDevices(purchaseId, object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot?) {
                devices = snapshot!!.getValue(object : GenericTypeIndicator<HashMap<String, Long>>() {})
            }
            override fun onCancelled(error: DatabaseError?) {}
        })
        return devices
    }

    private fun TestObserver<Any>.assertLetIn() {
        assertValue(hashMapOf(Constant.ROUTER_DEVICE to "device-a"))
        assertComplete()
    }

    /**
     * Reads the database's private watchers map to count registered listeners, so a test can tell
     * whether one was left behind.
     */
    private fun databaseListeners(): Int = (FirebaseDatabase::class.java.getDeclaredField("watchers")
        .apply { isAccessible = true }.get(FirebaseDatabase.getInstance()) as Map<*, *>).size

    @Test
    fun firebaseGetURLEmitsTheUrlNowAndAfterEachChange() {
        val url = FirebaseDatabase.getInstance().getReference("app/url")
        url.setValue("https://one.example")
        val listenersBefore = databaseListeners()
        val observer = RouterHelper.firebaseGetURL()
            .map { it.getValue(object : GenericTypeIndicator<String>() {}) }
            .test()
        url.setValue("https://two.example")

        observer.assertValues("https://one.example", "https://two.example")
        observer.dispose()
        // Disposing must remove the listener the Observable added, bringing the count back.
        assertEquals(listenersBefore, databaseListeners())
    }

    @Test
    fun checkOnceRefusesWithoutAPlayPurchase() {
        checkOnce().assertError { it.message == ObserveError.PURCHASE.raw }

        // An order id not in the "GPA." form is refused just as no purchase is.
        PaidStore.buy("12999763169054705758.1371079406387615")
        checkOnce().assertError { it.message == ObserveError.PURCHASE.raw }
    }

    @Test
    fun checkOnceRegistersTheFirstDevice() {
        PaidStore.buy("GPA.3000-0001")

        checkOnce().assertLetIn()
        assertEquals(setOf("device-a"), devicesOf("GPA.3000-0001")?.keys)
    }

    @Test
    fun checkOnceLetsTheRegisteredDeviceIn() {
        PaidStore.buy("GPA.3000-0002")
        FirebaseHelper.addDevices("device-a", "GPA.3000-0002")

        checkOnce().assertLetIn()
    }

    @Test
    fun checkOnceReplacesAnotherDeviceWhoseTimeHasPassed() {
        PaidStore.buy("GPA.3000-0003")
        // Reads FirebaseHelper's private path prefix so the test can write a device entry
        // directly.
        val devicesPath = FirebaseHelper::class.java.getDeclaredField("devicesPath")
            .apply { isAccessible = true }.get(null) as String
        // device-b's stored time is one second in the past, so its ten minutes are over and
        // device-a may take its place.
        FirebaseDatabase.getInstance().getReference(devicesPath + FirebaseHelper.parsePurchaseId("GPA.3000-0003"))
            .setValue(hashMapOf("device-b" to System.currentTimeMillis() - 1_000))

        checkOnce().assertLetIn()
        assertEquals(setOf("device-a"), devicesOf("GPA.3000-0003")?.keys)
    }

    @Test
    fun checkOnceRefusesWhileAnotherDeviceIsInItsTime() {
        PaidStore.buy("GPA.3000-0004")
        // addDevices sets device-b's time ten minutes ahead, so it is still within it.
        FirebaseHelper.addDevices("device-b", "GPA.3000-0004")

        checkOnce().assertError { it.message == ObserveError.DEVICE.raw }
        // A refused device leaves the map untouched.
        assertEquals(setOf("device-b"), devicesOf("GPA.3000-0004")?.keys)
    }
}
