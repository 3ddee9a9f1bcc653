/*
 * Checks TimeUtil's zone names, degree formatting and conversions of a wall-clock time to UTC. The
 * default zone is fixed to Asia/Shanghai, so the typed time parses the same on every machine.
 */
package com.kk.demo.myapplication

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class TimeUtilTest {
    private val deviceZone = TimeZone.getDefault()

    @Before
    fun setZone() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    @Test
    fun zoneNamesFallBackToUtcPlusEight() {
        // Offsets map to tz IDs; 13 falls back to Asia/Shanghai, and -5 uses the Etc sign
        // convention, in which GMT+5 is five hours behind UTC.
        assertEquals("Asia/Tokyo", TimeUtil.getZoneName(9))
        assertEquals("Etc/GMT+5", TimeUtil.getZoneName(-5))
        assertEquals("Asia/Shanghai", TimeUtil.getZoneName(13))
    }

    @Test
    fun sexagesimalAndDecimalParts() {
        assertEquals("-12°30'0.000\"", TimeUtil.convertToSexagesimal(-12.5))
        assertEquals("+39°54'15.120\"", TimeUtil.convertToSexagesimal(39.9042))
        assertEquals(0.345, TimeUtil.getdPoint(12.345), 0.0)
        // The fraction keeps the sign of its input: -1.25 gives -0.25.
        assertEquals(-0.25, TimeUtil.getdPoint(-1.25), 0.0)
    }

    @Test
    fun utcOfATypedTimeInAnyZoneAndOfNow() {
        val typed = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-06-21 12:00:00")!!
        // The typed wall time 12:00 is read in the named zone: Tokyo +9 gives 03:00 UTC, Shanghai
        // +8 gives 04:00, and Chicago on summer time, -5, gives 17:00.
        assertEquals("2024-06-21 03:00:00", TimeUtil.getUTCTimeStamp("Asia/Tokyo", typed))
        assertEquals("2024-06-21 04:00:00", TimeUtil.getUTCTimeStamp("Asia/Shanghai", typed))
        assertEquals("2024-06-21 17:00:00", TimeUtil.getUTCTimeStamp("America/Chicago", typed))
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val now = utc.parse(TimeUtil.getUTCTimeStamp("Asia/Shanghai"))!!.time
        assertTrue(Math.abs(now - Date().time) < 3000)
        assertTrue(Math.abs(utc.parse(TimeUtil.getUTCTimeStamp("Asia/Tokyo"))!!.time - Date().time) < 3000)
        val tokyo = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("Asia/Tokyo") }
        // getUTCTimeByID gives the present moment as a wall clock in that zone, while
        // getUTCTimeStamp without a date gives UTC for any zone.
        assertTrue(Math.abs(tokyo.parse(TimeUtil.getUTCTimeByID("Asia/Tokyo"))!!.time - Date().time) < 3000)
    }
}
