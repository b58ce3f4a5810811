/*
 * Holds a routing key and reads the device's ANDROID_ID from secure settings.
 */
package com.bratedex.prozbrowser.model

import android.content.Context
import android.provider.Settings

object Constant {

    const val ROUTER_DEVICE = "device"

    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
