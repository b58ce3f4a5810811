/*
 * Error kinds, each carrying a short text label in raw.
 */
package com.bratedex.prozbrowser.helper

enum class ObserveError(val raw: String) {
    SETUP("setup failed"),
    PURCHASE("purchase null"),
    DEVICE("device using"),
    NODATA("nodata"),
    FAILED("failed")
}
