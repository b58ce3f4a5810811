/*
 * Checks FirebaseHelper against the in-memory database, whose listeners answer before the call
 * returns, so each read is done on the next line. One test seeds three paths and expects the
 * readers' values in call order. The other registers a device under a purchase id, reads it back
 * and removes it.
 */
package com.bratedex.prozbrowser.helper

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FirebaseHelperTest {

    private fun listener(onData: (DataSnapshot) -> Unit) = object : ValueEventListener {
        // A cancelled read fails the test with the error's message.
        override fun onDataChange(snapshot: DataSnapshot?) = onData(snapshot!!)
        override fun onCancelled(error: DatabaseError?) = throw AssertionError(error?.message)
    }

    @Test
    fun settingsReadersHandTheValueAtTheirPaths() {
        val database = FirebaseDatabase.getInstance()
        database.getReference("app/url").setValue("https://start.example")
        database.getReference("kooky").setValue("cookie")
        database.getReference("app/version").setValue(7L)

        val seen = mutableListOf<Any?>()
        val read = listener { seen.add(it.getValue(object : GenericTypeIndicator<Any>() {})) }
        FirebaseHelper.getURL(read)
        FirebaseHelper.getKook(read)
        FirebaseHelper.checkVersion(read)

        assertEquals(listOf("https://start.example", "cookie", 7L), seen)
    }

    @Test
    fun devicesAreAddedTenMinutesAheadCheckedAndRemovedUnderTheParsedPurchaseId() {
        val before = System.currentTimeMillis()
        FirebaseHelper.addDevices("device-x", "GPA.2000-0001")

        var devices: HashMap<String, Long>? = null
        // The id is given already parsed: "GPA.2000-0001" loses its '.' and '-' to become
        // "GPA20000001", which is where addDevices stored the entry.
        FirebaseHelper.checkDevices("GPA20000001", listener {
            devices = it.getValue(object : GenericTypeIndicator<HashMap<String, Long>>() {})
        })
        val registered = devices!!
        assertEquals(setOf("device-x"), registered.keys)
        // The stored time is the add time plus 600,000 ms (ten minutes), allowing up to 10 seconds
        // for the call itself.
        assertTrue(registered.getValue("device-x") - before in 600_000L..610_000L)

        FirebaseHelper.removeDevice("device-x", "GPA.2000-0001")
        var stillThere = true
        FirebaseHelper.checkDevices("GPA.2000-0001", listener { stillThere = it.hasChild("device-x") })
        assertFalse(stillThere)
    }
}
