/*
 * Wraps Firebase Realtime Database reads as RxJava Observables. One stream relays each value of
 * the "app/url" node and detaches its listener when the subscriber disposes. The other stream
 * queries purchases through the billing helper and takes the first order. If that order id
 * contains "GPA", it reads the devices registered under it and then registers, accepts, replaces
 * or rejects this device. Success emits a map from ROUTER_DEVICE to the device id, and each
 * failure carries an ObserveError raw value as its exception message.
 */
package com.bratedex.prozbrowser.helper

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.bratedex.prozbrowser.model.Constant
import com.bratedex.prozbrowser.model.printlog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Calendar

object RouterHelper {

    /**
     * A single shared instance is used, which works because each subscribe call creates its own
     * reference and listener and keeps no state between subscribers.
     */
    private class UrlSource : ObservableOnSubscribe<DataSnapshot> {

        companion object {
            val instance = UrlSource()
        }

        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<DataSnapshot>) {
            val reference = FirebaseDatabase.getInstance().getReference("app/url")
            // The listener returned here is kept so that cancellation removes exactly the listener
            // added by this subscription.
            val listener = reference
                .addValueEventListener(object : ValueEventListener {

                    override fun onCancelled(error: DatabaseError?) {
                        Crashlytics.log("get url error")
                        // If the error is null, the emitted Error has a null message.
                        emitter.onError(Error(error?.message))
                    }

                    override fun onDataChange(dataSnapshot: DataSnapshot?) {
                        if (dataSnapshot != null) {
                            // This runs on every change of the node, so the stream keeps emitting
                            // and never completes by itself.
                            emitter.onNext(dataSnapshot)
                        } else {
                            emitter.onError(Error())
                        }
                    }
                })
            // Without this, disposing the subscription would leave the listener attached and still
            // calling the emitter.
            emitter.setCancellable { reference.removeEventListener(listener) }
        }
    }

    fun firebaseGetURL(): Observable<DataSnapshot> {
        return Observable.create(UrlSource.instance)
    }


    /**
     * Needs a context to read the device id, and completes only through the device lookup after a
     * valid purchase.
     */
    fun checkOnce(context: Context, billingHelper: BillingHelper): Observable<Any> {
        return Observable.create { emitter ->

            val deviceId = Constant.getDeviceId(context)

            // This local function captures emitter and deviceId, so every branch reports on the
            // same stream.
            fun checkDeviceByToken(purId: String) {
                FirebaseHelper.checkDevices(purId, object : ValueEventListener {
                    override fun onCancelled(error: DatabaseError?) {
                        Crashlytics.log("check device error")
                        emitter.onError(Exception(ObserveError.FAILED.raw))
                    }

                    override fun onDataChange(data: DataSnapshot?) {
                        when {
                            // When no devices are registered under the order id, this device is
                            // added and accepted.
                            data == null || !data.hasChildren() -> {
                                printlog.w("check device =>> No using , OK")
                                FirebaseHelper.addDevices(deviceId, purId)
                                Crashlytics.log("add device")
                                emitter.onNext(hashMapOf(Constant.ROUTER_DEVICE to deviceId))
                            }
                            // The device is already registered, so it is accepted without writing
                            // anything.
                            data.hasChild(deviceId) -> {
                                printlog.w("check device =>> OK")
                                emitter.onNext(hashMapOf(Constant.ROUTER_DEVICE to deviceId))
                            }
                            else -> {
                                printlog.w("check device =>> FAILED, another using...")

                                // Each child maps a device key to a Long millisecond time, and
                                // every entry is checked in turn. For example, a value one second
                                // in the past causes a replacement, while a future value causes a
                                // DEVICE error.
                                data.getValue(object : GenericTypeIndicator<HashMap<String, Long>>() {})?.let {
                                    it.forEach { (key, value) ->
                                        val time = Calendar.getInstance()
                                        time.timeInMillis = value

                                        // A registered device whose time has passed is replaced by this one
                                        if (Calendar.getInstance().after(time)) {
                                            FirebaseHelper.removeDevice(key, purId)
                                            FirebaseHelper.addDevices(deviceId, purId)
                                            Crashlytics.log("replace device")
                                            emitter.onNext(hashMapOf(Constant.ROUTER_DEVICE to deviceId))
                                        } else {
                                            Crashlytics.log("another device using this user.")
                                            emitter.onError(Exception(ObserveError.DEVICE.raw))
                                        }
                                    }
                                }
                            }
                        }
                        // This runs after whichever branch was taken, and an emitter that already
                        // signalled an error drops this completion.
                        emitter.onComplete()
                    }
                })
            }

            // A null list, an empty list, or a first order whose id lacks "GPA" each end with a
            // PURCHASE error.
            billingHelper.queryPurchases { purchaseList ->
                purchaseList?.let {
                    if (it.isNotEmpty()) {
                        // Only the first purchase is checked, even when more are returned.
                        val order = it.first()
                        val purOrderID = order.orderId
                        if (purOrderID.contains("GPA")) {
                            checkDeviceByToken(purOrderID)
                        } else {
                            emitter.onError(Exception(ObserveError.PURCHASE.raw))
                        }
                    } else {
                        emitter.onError(Exception(ObserveError.PURCHASE.raw))
                    }
                } ?: emitter.onError(Exception(ObserveError.PURCHASE.raw))
            }
        }
    }
}
