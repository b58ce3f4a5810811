/*
 * Stand-in for Crashlytics, which no registry serves: log(String) writes the line to the Android
 * log instead of a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
