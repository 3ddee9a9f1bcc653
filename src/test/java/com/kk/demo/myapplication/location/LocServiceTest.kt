/*
 * Exercises LocService over the location SDK's client under Robolectric. Listeners registered on
 * the service receive fixes that the shadow LocationManager simulates, and requestLocation
 * delivers one more. The static setLocationOption swaps the options of this service and stops its
 * running client.
 */
package com.kk.demo.myapplication.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.kk.demo.myapplication.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocServiceTest {

    @Test
    fun sharedClientDeliversFixesToRegisteredListeners() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Privacy consent is given before LocService is built.
        LocationClient.setAgreePrivacy(true)
        // The default options leave GNSS off: fixes come from the device's network provider.
        shadowOf(AppHost.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val service = LocService(app)
        val fixes = mutableListOf<BDLocation>()
        val listener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                fixes += location
            }
        }
        // registerListener reports true for a newly added listener.
        assertTrue(service.registerListener(listener))
        service.start()
        assertTrue(service.isStart)

        val fix = Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 31.2304
            longitude = 121.4737
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(AppHost.locationManager()).simulateLocation(fix)
        AppHost.idle()
        assertEquals(161, fixes.single().locType)
        assertEquals(121.4737, fixes.single().longitude, 1e-9)
        // The extra fix reaches the listener at once, without idling the looper.
        service.requestLocation()
        assertEquals(2, fixes.size)

        // A custom option stops the running client; the next start takes fixes from GPS at its span.
        val custom = LocationClientOption().apply {
            setOpenGnss(true)
            setScanSpan(2000)
        }
        // The option is set statically, yet it reaches this service: the running client stops, and
        // the service now holds the very same option object.
        LocService.setLocationOption(custom)
        assertFalse(service.isStart)
        assertSame(custom, service.option)
        service.start()
        // One GPS request at the custom 2000 ms interval.
        assertEquals(2000L, shadowOf(AppHost.locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).single().intervalMillis)

        service.unregisterListener(listener)
        // Once unregistered, the listener gets nothing from a further request.
        service.requestLocation()
        assertEquals(2, fixes.size)
        service.stop()
        assertFalse(service.isStart)
    }
}
