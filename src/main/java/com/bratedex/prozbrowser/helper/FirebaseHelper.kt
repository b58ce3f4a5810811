/*
 * Reads and writes Realtime Database nodes at fixed paths: app-level values such as url and
 * version, and per-purchase device entries under devicesPath. Purchase ids have dots and dashes
 * removed before they are used as keys, because dots are not allowed in database keys. getURL and
 * getKook keep their listeners registered and fire on every change, while the other reads run
 * once.
 */
package com.bratedex.prozbrowser.helper

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.Calendar

object FirebaseHelper {

    private const val appPath = "app/"
    private const val devicesPath = "dXNlcg==/"

    /**
     * The listener stays attached and fires again on each change to app/url; nothing here removes
     * it.
     */
    fun getURL(callback: ValueEventListener) {
        val path = appPath + "url"
        FirebaseDatabase.getInstance().getReference(path)
            .addValueEventListener(callback)
    }

    fun getKook(callback: ValueEventListener) {
        FirebaseDatabase.getInstance().getReference("kooky")
            .addValueEventListener(callback)
    }

    /**
     * For example, "GPA.1234-5678" becomes "GPA12345678".
     */
    fun parsePurchaseId(purchaseId: String): String {
        return purchaseId.replace(".", "").replace("-","")
    }

    fun checkUsingDevices() {

    }

    fun checkDevices(purchaseId: String, callback: ValueEventListener) {
        val path = devicesPath + parsePurchaseId(purchaseId)
        FirebaseDatabase.getInstance().getReference(path)
                .addListenerForSingleValueEvent(callback)
    }

    /**
     * Stores the device id mapped to the current time plus ten minutes, in epoch milliseconds.
     * setValue replaces the whole node, so any other devices recorded under that purchase are
     * dropped.
     */
    fun addDevices(deviceId: String, purchaseId: String) {
        val path = devicesPath + parsePurchaseId(purchaseId)
        val calendarTime = Calendar.getInstance()
        calendarTime.add(Calendar.MINUTE, 10)
        val devices = hashMapOf(deviceId to calendarTime.timeInMillis)
        FirebaseDatabase.getInstance().getReference(path)
                .setValue(devices)
    }

    /**
     * Deletes only this device's child and leaves the other entries under the purchase in place.
     */
    fun removeDevice(deviceId: String, purchaseId: String) {
        val path = devicesPath + parsePurchaseId(purchaseId)
        FirebaseDatabase.getInstance().getReference(path).child(deviceId)
                .removeValue()
    }

    fun checkItemPurchased(deviceId: String) {
        val path = appPath + deviceId
        FirebaseDatabase.getInstance().getReference(path)
                .addListenerForSingleValueEvent(object: ValueEventListener {
                    override fun onCancelled(error: DatabaseError?) {

                    }
                    override fun onDataChange(snapshot: DataSnapshot?) {

                    }
                })
    }

    /**
     * Reads app/version once; the callback is not kept after the first value.
     */
    fun checkVersion(callback: ValueEventListener) {
        FirebaseDatabase.getInstance().getReference(appPath + "version")
            .addListenerForSingleValueEvent(callback)
    }
}
