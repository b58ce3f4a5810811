/*
 * Starts the app with no purchase owned and expects exactly two log lines: setup's callback code
 * 0, then the check failing with PURCHASE's text.
 */
package com.bratedex.prozbrowser

import com.bratedex.prozbrowser.helper.ObserveError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startSetsUpBillingThenChecksThePurchase() {
        AppHost.setDeviceId("device-main")
        AppHost.start()

        assertEquals(
            listOf("billing callback =>>>> 0", "check once =>> ${ObserveError.PURCHASE.raw}"),
            AppHost.appLog())
    }
}
