/*
 * Checks Utils' astronomical calculations for one fixed case against ephemeris values. Tolerances
 * are sized to each model: exact for Julian dates and mean time, 30 s for the sun, 10 minutes for
 * the moon. Times are compared as seconds of the day, and angles as decimal degrees.
 */
package com.kk.demo.myapplication

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The calculation rules, for Beijing (116°23'E, 39°54'N, zone 8) on 2024-06-21 at 12:00:00,
 * against an ephemeris.
 */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    /**
     * The arguments are date, time, longitude degree, minute and second, and zone; the mjd taken
     * from the result feeds the rise, set and position calls below.
     */
    private val bean = Utils.getMain(2024, 6, 21, 12, 0, 0, 116, 23, 0.0, 8)
    private val mjd = bean.mjd

    /**
     * "04:46:10" gives 4 × 3600 + 46 × 60 + 10 = 17170.
     */
    private fun seconds(hms: String) = hms.split(":").map { it.toInt() }.let { it[0] * 3600 + it[1] * 60 + it[2] }

    private fun assertTime(expected: String, actual: String, toleranceSeconds: Int) =
        assertTrue("$actual vs $expected", Math.abs(seconds(actual) - seconds(expected)) <= toleranceSeconds)

    /**
     * "73°10'48.0"" gives 73 + 10 / 60 + 48 / 3600 = 73.18.
     */
    private fun degrees(dms: String) = Regex("(-?\\d+)°(\\d+)'([\\d.]+)\"").find(dms)!!.destructured
        .let { (d, m, s) -> d.toInt() + m.toInt() / 60.0 + s.toDouble() / 3600 }

    @Test
    fun getMainGivesJulianDaysSolarAndSiderealTimes() {
        assertEquals(2460482.5, bean.jdNoTime, 0.0)
        // jd is jdNoTime plus the typed 12:00 as half a day, and each MJD is its JD less
        // 2400000.5.
        assertEquals(2460483.0, bean.jd, 0.0)
        assertEquals(60482.0, bean.mjdNoTime, 0.0)
        assertEquals(60482.5, bean.mjd, 0.0)
        assertEquals("2024-06-21 11:45:32", bean.pingSun)
        assertEquals(-1.8, bean.timeDiff.toDouble(), 0.3)
        // Sundial time is mean time plus the equation of time: 11:45:32 minus 1.8 min (1 min 48 s)
        // is 11:43:44.
        assertTime("11:43:44", bean.realSun.substringAfter(' '), 20)
        assertTime("05:44:53", bean.starTime, 5)
    }

    @Test
    fun getMainRejectsInvalidDatesAndTimes() {
        // 29 February in a non-leap year, month 13, hour 24, minute 60 and a negative second all
        // give null; 29 February 2024 is accepted.
        assertNull(Utils.getMain(2023, 2, 29, 12, 0, 0, 116, 23, 0.0, 8))
        assertNull(Utils.getMain(2024, 13, 1, 12, 0, 0, 116, 23, 0.0, 8))
        assertNull(Utils.getMain(2024, 6, 21, 24, 0, 0, 116, 23, 0.0, 8))
        assertNull(Utils.getMain(2024, 6, 21, 12, 60, 0, 116, 23, 0.0, 8))
        assertNull(Utils.getMain(2024, 6, 21, 12, 0, -1, 116, 23, 0.0, 8))
        assertNotNull(Utils.getMain(2024, 2, 29, 12, 0, 0, 116, 23, 0.0, 8))
        assertTrue(Utils.isLeapYear(2000))
        // Century years are leap only when divisible by 400.
        assertFalse(Utils.isLeapYear(1900))
        assertFalse(Utils.isLeapYear(2023))
    }

    @Test
    fun jd2calSplitsJulianDates() {
        assertEquals("2000-01-01 12:00:00", Utils.jd2cal(2451545.0, 0.0))
        // The two parts add: 2400000.5 + 60482.75 = 2460483.25, which is 18:00.
        assertEquals("2024-06-21 18:00:00", Utils.jd2cal(2400000.5, 60482.75))
        // A Julian date ending in .5 starts a new calendar day.
        assertEquals("2024-06-22 00:00:00", Utils.jd2cal(2460483.5, 0.0))
        assertNull(Utils.jd2cal(-70000.0, 0.0))
    }

    @Test
    fun sunRiseTransitSetAndPositionMatchTheEphemeris() {
        assertTime("04:46:10", Utils.solarUp(mjd, 116, 23, 0.0, 39, 54, 0.0, 8, true), 30)
        assertTime("12:16:19", Utils.solarTransit(mjd, 116, 23, 0.0, 39, 54, 0.0, 8, true), 30)
        assertTime("19:46:27", Utils.solarDown(mjd, 116, 23, 0.0, 39, 54, 0.0, 8, true), 30)
        // Without seconds, only hours and minutes are shown.
        assertEquals("04:46", Utils.solarUp(mjd, 116, 23, 0.0, 39, 54, 0.0, 8, false))
        val (altitude, azimuth) = Utils.solarPositionAndLinTong(mjd, 116, 23, 0.0, 39, 54, 0.0, 8)
        assertEquals(73.18, degrees(altitude), 0.05)
        assertEquals(166.96, degrees(azimuth), 0.05)
        // Just after sunset the sun stands less than a degree below the horizon.
        assertTrue(Utils.solarPositionAndLinTong(mjd + 464 / 1440.0, 116, 23, 0.0, 39, 54, 0.0, 8)[0].startsWith("-0°25'"))
    }

    @Test
    fun moonRiseTransitSetWithinTheSimpleModelsMinutes() {
        assertTime("19:30:52", Utils.lunarUp(mjd, 116, 23, 0.0, 39, 54, 0.0, 8, true), 600)
        assertTime("23:54:43", Utils.lunarTransit(mjd, 116, 23, 0.0, 39, 54, 0.0, 8, true), 600)
        assertTime("03:25:45", Utils.lunarDown(mjd, 116, 23, 0.0, 39, 54, 0.0, 8, true), 600)
        // Near full moon at local noon the moon stands close to its lower culmination.
        val (altitude, _) = Utils.lunarPositionAndLinTong(mjd, 116, 23, 0.0, 39, 54, 0.0, 8)
        assertTrue(degrees(altitude) < -70)
        // Just before moonrise.
        assertTrue(Utils.lunarPositionAndLinTong(mjd + 440 / 1440.0, 116, 23, 0.0, 39, 54, 0.0, 8)[0].startsWith("-0°42'"))
    }
}
