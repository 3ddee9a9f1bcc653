package com.kk.demo.myapplication

import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

class TimeUtil {

    companion object {
        private val zones = mapOf(
            1 to "Etc/GMT-1", 2 to "Etc/GMT-2", 3 to "Indian/Comoro",
            4 to "Europe/Samara", 5 to "Indian/Maldives", 6 to "Indian/Chagos",
            7 to "Indian/Christmas", 8 to "Asia/Shanghai", 9 to "Asia/Tokyo", 10 to "Pacific/Saipan",
            11 to "Pacific/Efate", 12 to "Pacific/Wallis",
            0 to "Etc/GMT",
            -1 to "Etc/GMT+1",
            -2 to "Brazil/DeNoronha",
            -3 to "Etc/GMT+3",
            -4 to "Etc/GMT+4",
            -5 to "Etc/GMT+5",
            -6 to "Etc/GMT+6",
            -7 to "Etc/GMT+7",
            -8 to "Pacific/Pitcairn",
            -9 to "Pacific/Gambier",
            -10 to "Pacific/Honolulu",
            -11 to "Pacific/Midway",
            -12 to "Etc/GMT+12"
        )

        //falls back to the UTC+8 zone when the offset is unknown
        @JvmStatic
        fun getZoneName(zone: Int): String = zones.filterKeys { k -> k == zone }.toList()
            .getOrElse(0) { 8 to zones[8]!! }.second

        //return the current default time zone offset in hours
        @JvmStatic
        fun getTimeZone(): Int = TimeZone.getDefault().getOffset(Date().time) / (60 * 60 * 1000)

        //return the offset in hours of specific time zone ID string
        @JvmStatic
        fun getTimeZone(id: String): Int {
            // The instant given to getOffset is the zone's wall-clock reading parsed in the device
            // default zone, so it lies within a day of now and picks up that zone's daylight
            // saving at about that time.
            val timeZone = TimeZone.getTimeZone(id).getOffset(
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                    getTime(
                        id
                    )
                ).time
            )
            // Integer division truncates toward zero, so a +5:30 zone gives 5 and a -3:30 zone
            // gives -3.
            return timeZone / (60 * 60 * 1000)
        }

        //return the current time of specific time zone ID string
        @JvmStatic
        fun getTime(timeZoneId: String): String {
            // An unrecognised ID yields GMT rather than an error.
            val timeZone = TimeZone.getTimeZone(timeZoneId)
            val calendar = Calendar.getInstance(timeZone)
            val year = calendar[Calendar.YEAR]
            // Calendar.MONTH counts from 0.
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DATE]
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            val second = calendar[Calendar.SECOND]
            return String.format(
                "%s-%s-%s %s:%s:%s", year, String.format("%02d", month), String.format("%02d", day),
                String.format("%02d", hour), String.format("%02d", minute), String.format(
                    "%02d",
                    second
                )
            )
        }

        //return the given date as time of specific time zone ID string
        @JvmStatic
        fun getTime(timeZoneId: String, date: Date): String {
            val timeZone = TimeZone.getTimeZone(timeZoneId)
            val calendar = Calendar.getInstance(timeZone)
            calendar.time = date
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DATE]
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            val second = calendar[Calendar.SECOND]
            return String.format(
                "%s-%s-%s %s:%s:%s", year, String.format("%02d", month), String.format("%02d", day),
                String.format("%02d", hour), String.format("%02d", minute), String.format(
                    "%02d",
                    second
                )
            )
        }

        @JvmStatic
        fun convertToSexagesimal(num: Double): String {
            val d = Math.floor(abs(num)).toInt()
            val m = Math.floor(getdPoint(abs(num)) * 60).toInt()
            // Example: -12.5 gives d=12, m=30, s="0.000", returned as -12°30'0.000".
            val s = String.format("%1$.3f", getdPoint(getdPoint(abs(num)) * 60) * 60)
            var sign = "+"
            if (num < 0) {
                sign = "-"
            }
            return "$sign$d°$m'$s\""
        }

        @JvmStatic
        fun getdPoint(num: Double): Double {
            // Going through toString keeps the decimal digits as printed, so 12.345 gives 0.345
            // without binary noise. toInt truncates toward zero, so -1.25 gives -0.25.
            val bigNum = BigDecimal(num.toString())
            val zeroNum = num.toInt().toString()
            val resultNum = bigNum.subtract(BigDecimal(zeroNum))
            return resultNum.toDouble()
        }


        @JvmStatic
        fun getUTCTimeByID(id: String): String {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone(id))
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // calendar.time is an instant, so sdf takes the calendar's zone to print the current
            // time in zone id.
            sdf.timeZone = calendar.timeZone
            return sdf.format(calendar.time)
        }

        //return UTC time from specific time zone ID string
        @JvmStatic
        fun getUTCTimeStamp(id: String): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The string is read in zone id and written in UTC. For Asia/Shanghai, 18:00:00
            // becomes 10:00:00.
            sdf.timeZone = TimeZone.getTimeZone(id)
            val utc = sdf.parse(getTime(id))
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(utc)
        }

        //return UTC time from specific time zone ID string
        @JvmStatic
        @Throws(ParseException::class)
        fun getUTCTimeStamp(id: String, date: Date): String {
            // The date's wall-clock reading in the device zone is taken as a time in zone id.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val local = sdf.format(date)
            sdf.timeZone = TimeZone.getTimeZone(id)
            val utc = sdf.parse(local)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(utc)
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun returnUTCDate(time: String): Calendar {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = format.parse(time)
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar
        }

        /**
         * Zero longitude counts as -1.
         */
        fun getT(longitude: Double): Int {
            return if (longitude > 0) {
                1
            } else {
                -1
            }
        }
    }
}
