/*
 * Receives BillingHelper's setup result: true for OK, false for failure or disconnect.
 */
package com.bratedex.prozbrowser.helper

interface BillingSetupListener {
    fun onFinished(isSuccess: Boolean)
}
