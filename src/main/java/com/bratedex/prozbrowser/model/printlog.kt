/*
 * Writes warnings to the Android log under one shared tag.
 */
package com.bratedex.prozbrowser.model

import android.util.Log

object printlog {

    private const val TAG = "prozbrowser"

    fun w(message: String) {
        Log.w(TAG, message)
    }
}
