package com.bratedex.prozbrowser

import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** The host's part: a device id as a device has one, and the app's log where tests can read it. */
object AppHost {

    fun setDeviceId(deviceId: String) {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, deviceId)
    }

    fun start(): ActivityController<MainActivity> {
        ShadowLog.stream = System.out
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    fun appLog(): List<String> = ShadowLog.getLogsForTag("prozbrowser").map { it.msg }
}
