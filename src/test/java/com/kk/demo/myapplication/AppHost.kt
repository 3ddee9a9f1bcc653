/*
 * Test helpers that boot the app under Robolectric, feed the shadow LocationManager GPS fixes and
 * pump the main looper. launch must run first, so the application, its provider and the activity
 * exist before fixes or idling are used.
 */
package com.kk.demo.myapplication

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.blankj.utilcode.util.UtilsFileProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The host's part, shared by the launcher and the tests. */
object AppHost {

    /**
     * Starts the app as Android does: the manifest's providers first (utilcode's provider sets up
     * its Utils there), then MainActivity, created, started and resumed.
     */
    fun launch(grantLocation: Boolean = true): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        if (grantLocation) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The authority is the package name plus the utilcode suffix; the resolved ProviderInfo
        // goes to create, so the provider starts with the manifest's settings.
        val provider = app.packageManager.resolveContentProvider("${app.packageName}.utilcode.fileprovider", 0)
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create(provider)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** A fix from the device's GPS. */
    fun giveFix(latitude: Double, longitude: Double, altitude: Double) {
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = latitude
        fix.longitude = longitude
        fix.altitude = altitude
        fix.time = System.currentTimeMillis()
        // Both clocks are stamped with the present moment, so the fix is current.
        fix.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(locationManager()).simulateLocation(fix)
        // Listeners are called through the main looper, so idling delivers the fix before giveFix
        // returns.
        idle()
    }

    fun locationManager(): LocationManager =
        RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds: timers and Rx work arrive from other threads. */
    fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        // Waits in wall-clock time. Each round runs pending main-looper work, tests the condition
        // and sleeps 20 ms so other threads can post. check throws IllegalStateException once
        // timeoutMillis has passed.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            Thread.sleep(20)
        }
    }
}
