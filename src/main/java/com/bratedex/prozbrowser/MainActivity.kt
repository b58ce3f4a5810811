/*
 * On start, the activity connects billing and, only after setup reports success, runs
 * RouterHelper's one-off check and logs what it emits or the error's message. A failed setup logs
 * ObserveError.SETUP's text and nothing else.
 */
package com.bratedex.prozbrowser

import android.app.Activity
import android.os.Bundle
import com.bratedex.prozbrowser.helper.BillingHelper
import com.bratedex.prozbrowser.helper.BillingSetupListener
import com.bratedex.prozbrowser.helper.ObserveError
import com.bratedex.prozbrowser.helper.RouterHelper
import com.bratedex.prozbrowser.model.printlog

class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper is a local; the anonymous listener captures it and hands it to the check.
        val billingHelper = BillingHelper(this)
        billingHelper.setupInitial(object : BillingSetupListener {
            override fun onFinished(isSuccess: Boolean) {
                if (!isSuccess) {
                    printlog.w(ObserveError.SETUP.raw)
                    return
                }
                RouterHelper.checkOnce(this@MainActivity, billingHelper).subscribe(
                    { printlog.w("check once =>> $it") },
                    { printlog.w("check once =>> ${it.message}") })
            }
        })
    }
}
