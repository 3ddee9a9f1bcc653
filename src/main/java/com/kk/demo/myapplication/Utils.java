/*
 * Converts civil dates and times to Modified and full Julian Dates and back. From those dates it
 * computes the gap between true and mean solar time, local sidereal time, the sun's and moon's
 * elevation and azimuth, and their rise, set and meridian-transit times for a given longitude,
 * latitude and whole-hour zone. Each position method solves a Kepler equation by fixed-point
 * iteration and turns the result with hand-built 3×3 rotation matrices through matrix and norm.
 * Rise, set and transit methods recompute the body's place at each new time guess, and their
 * answer stays on the day floor(mjd). The static fields t0, dat and dUT1 are shared: getMain
 * rewrites them before reading, several loops reset t0, and every assignment to t0 stores 51544.5.
 */
package com.kk.demo.myapplication;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.kk.demo.myapplication.bean.MjdBean;
import com.kk.demo.myapplication.bean.MyDate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static; apart from t0, dat and dUT1, no method keeps data between calls.
 */
public class Utils {
    /* 儒略日基准 */
    final static double DJM0 = 2400000.5;
    /**
     * Epoch MJD from which the century counts are measured; the static initializer and every later
     * assignment store 51544.5, so lunarDown and lunarUp, which read it without setting it, still
     * get that value.
     */
    static double t0;
    /**
     * Holds 37 after class loading, but getMain, its only reader, first overwrites it with
     * 37/86400, so it is a count of seconds before getMain runs and a fraction of a day
     * afterwards.
     */
    static double dat;
    /**
     * Holds -0.0535228 after class loading; getMain replaces it with that number divided by 86400
     * before adding it to a day count.
     */
    static double dUT1;
    final static double pi = Math.PI;

    static {
        t0 = 51544.5;
        dat = 37;
        dUT1 = -0.0535228;
    }

    /**
     * Returns the MJD of 0h on a Gregorian date as a whole number, or -1 for a year before -4799,
     * -2 for a month outside 1..12 and -3 for a day outside that month, with February given 29
     * days in leap years. Worked example for 2000-01-01: my = -1, iy = 1999, 1461*6799/4 =
     * 2483334, 367*11/12 = 336, 3*(6899/100)/4 = 51, so id = 2483334 + 336 - 51 + 1 - 2432076 =
     * 51544.
     */
    private static double cal2jd(int iyear, int month, int iday) {
        // Days per month for a common year, indexed by month - 1, which is why the month range
        // test must come before the day test reads this array.
        final int nmd[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        if (iyear < -4799) return -1;
        if (month < 1 || month > 12) return -2;        /* 月份合法性检查 */
        /* 计算二月天数 */
        int nl;
        if (month == 2 && isLeapYear(iyear))             /*闰年检查 */
            nl = 1;
        else
            nl = 0;
        /* 验证天数的合法性 */
        if (iday < 1 || iday > (nmd[month - 1] + nl)) return -3;
        else {
            // Integer division truncates toward zero, so my is -1 for January (-13/12) and
            // February (-12/12) and 0 for March on (-11/12 = 0), counting those two months as the
            // end of the previous year.
            long my = (month - 14) / 12;
            long iy = (long) iyear + my;
            // Each term is truncated separately in long arithmetic; regrouping the divisions would
            // change the whole-day result.
            long id = 1461 * (4800 + iy) / 4 + 367 * (month - 2 - my * 12) / 12 - 3 * ((iy + 4900) / 100) / 4 + iday - 2432076;
            return id;
        }

    }

    /**
     * Returns a value from the table below for a date and a day fraction hour in 0..1, or -4 for
     * hour outside that range, or cal2jd's negative code for a bad date. Years before the first
     * table year give 0. Otherwise it takes the last entry whose year*12 + month is not after the
     * input's; entries 0 to 13 add a linear drift from delat_value, later entries return their
     * stored value unchanged.
     */
    private static double dat(int iyear, int month, int iday, double hour) {
        // Row i holds a reference MJD and a daily rate for list entry i; only rows 0 to 13 are
        // read, matching the im < 14 test, so this table and the first 14 list entries must stay
        // in step.
        double[][] delat_value = new double[][]{
                {37300, 0.001296},
                {37300, 0.001296},
                {37300, 0.001296},
                {37665, 0.0011232},
                {37665, 0.0011232},
                {38761, 0.001296},
                {38761, 0.001296},
                {38761, 0.001296},
                {38761, 0.001296},
                {38761, 0.001296},
                {38761, 0.001296},
                {38761, 0.001296},
                {39126, 0.002592},
                {39126, 0.002592}


        };
        // Entries must stay in ascending year and month order, because the backward search below
        // stops at the first entry not after the input.
        List<MyDate> myDateList = new ArrayList<>();
        myDateList.add(new MyDate(1960, 1, 1.417818));
        myDateList.add(new MyDate(1961, 1, 1.422818));
        myDateList.add(new MyDate(1961, 8, 1.372818));
        myDateList.add(new MyDate(1962, 1, 1.845858));
        myDateList.add(new MyDate(1963, 11, 1.945858));
        myDateList.add(new MyDate(1964, 1, 3.240130));
        myDateList.add(new MyDate(1964, 4, 3.340130));
        myDateList.add(new MyDate(1964, 9, 3.440130));
        myDateList.add(new MyDate(1965, 1, 3.540130));
        myDateList.add(new MyDate(1965, 3, 3.640130));
        myDateList.add(new MyDate(1965, 7, 3.740130));
        myDateList.add(new MyDate(1965, 9, 3.840130));
        myDateList.add(new MyDate(1966, 1, 4.313170));
        myDateList.add(new MyDate(1968, 2, 4.213170));
        myDateList.add(new MyDate(1972, 1, 10.0));
        myDateList.add(new MyDate(1972, 7, 11.0));
        myDateList.add(new MyDate(1973, 1, 12.0));
        myDateList.add(new MyDate(1974, 1, 13.0));
        myDateList.add(new MyDate(1975, 1, 14.0));
        myDateList.add(new MyDate(1976, 1, 15.0));
        myDateList.add(new MyDate(1977, 1, 16.0));
        myDateList.add(new MyDate(1978, 1, 17.0));
        myDateList.add(new MyDate(1979, 1, 18.0));
        myDateList.add(new MyDate(1980, 1, 19.0));
        myDateList.add(new MyDate(1981, 7, 20.0));
        myDateList.add(new MyDate(1982, 7, 21.0));
        myDateList.add(new MyDate(1983, 7, 22.0));
        myDateList.add(new MyDate(1985, 7, 23.0));
        myDateList.add(new MyDate(1988, 1, 24.0));
        myDateList.add(new MyDate(1990, 1, 25.0));
        myDateList.add(new MyDate(1991, 1, 26.0));
        myDateList.add(new MyDate(1992, 7, 27.0));
        myDateList.add(new MyDate(1993, 7, 28.0));
        myDateList.add(new MyDate(1994, 7, 29.0));
        myDateList.add(new MyDate(1996, 1, 30.0));
        myDateList.add(new MyDate(1997, 7, 31.0));
        myDateList.add(new MyDate(1999, 1, 32.0));
        myDateList.add(new MyDate(2006, 1, 33.0));
        myDateList.add(new MyDate(2009, 1, 34.0));
        myDateList.add(new MyDate(2012, 7, 35.0));
        myDateList.add(new MyDate(2015, 7, 36.0));
        myDateList.add(new MyDate(2017, 1, 37.0));
        int MAXDAT = myDateList.size();
        double delat = 0.0;
        // hour is a fraction of the day here, not a clock hour, so 0.5 means noon and 12 is
        // rejected with -4.
        if (hour < 0 || hour > 1.0)
            return -4;
        else {
            // djm is the MJD of the date at 0h; any negative value is passed straight back to the
            // caller as the result.
            double djm = cal2jd(iyear, month, iday);
            if (djm < 0) return djm;

            if (iyear < myDateList.get(0).iyear) {
                delat = 0;
            } else {
                delat = 0;
                // Months compare as year*12 + month; for 1965-05 that is 23585, so the search
                // passes 1965-07 (23587) and stops at 1965-03 (23583), index 9.
                int is = iyear * 12 + month;
                int im = -1;
                for (int i = MAXDAT - 1; i >= 0; i--) {
                    if (is >= (myDateList.get(i).iyear * 12 + myDateList.get(i).month)) {
                        im = i;
                        break;
                    }
                }

                if (im < 0)
                    delat = -5;
                else {
                    delat = myDateList.get(im).delat;
                    // For 1965-05, im is 9 and the result is 3.640130 + (MJD + hour - 38761) *
                    // 0.001296; from 1972-01 on im is at least 14, and for 2017-01 or later it is
                    // 41, giving exactly 37.0.
                    if (im < 14) {
                        int ic = im;
                        delat = delat + (djm + hour - delat_value[ic][0]) * delat_value[ic][1];
                    }
                }
            }

        }
        return delat;
    }

    /**
     * Splits a two-part Julian Date into {year, month, day}, or null when the sum lies outside
     * DJMIN..DJMAX. It uses the same rounding as jd2cal but keeps the day fraction internal and
     * returns only the integer fields.
     */
    private static int[] Jd2cal(double dj1, double dj2) {
        final double DJMIN = -68569.5;
        final double DJMAX = 1e9;
        double[] dizi = new double[2];
        double dj = dj1 + dj2;
        /*  Is the date OK for the Gregorian calendar?  */
        if ((dj < DJMIN) || (dj > DJMAX)) return null;

        /* Separate day and fraction */
        double f1;
        // Each part is rounded to the nearest whole number, halves away from zero, and parts
        // smaller than 0.5 in size round to 0, leaving fractions d1 and d2 within ±0.5; dj1 =
        // 2451545.25 gives f1 = 2451545 and d1 = 0.25.
        if (Math.abs(dj1) < 0.5) f1 = 0.0;
        else if (dj1 < 0)
            f1 = Math.ceil(dj1 - 0.5);
        else f1 = Math.floor(dj1 + 0.5);

        double d1 = dj1 - f1;
        long jd = (long) f1;

        double f2;
        if (Math.abs(dj2) < 0.5) f2 = 0.0;
        else if (dj2 < 0)
            f2 = Math.ceil(dj2 - 0.5);
        else f2 = Math.floor(dj2 + 0.5);

        double d2 = dj2 - f2;
        jd += (long) f2;

        dizi[0] = d1;
        dizi[1] = d2;

        /* Compensated summation of the fractions, starting from 0.5 */
        double f0 = 0.5;
        // f collects the rounding error of each addition: the larger operand in size is subtracted
        // first, so (f0 - sum + fi) or (fi - sum + f0) gives the bits lost in sum.
        double f = 0.0;
        // Starting at 0.5 moves the day boundary from noon, where Julian days begin, to midnight,
        // so f0 ends as the fraction of the civil day.
        for (int i = 0; i < 2; i++) {
            double fi = dizi[i];
            double sum = f0 + fi;
            f += Math.abs(f0) >= Math.abs(fi) ? (f0 - sum + fi) : (fi - sum + f0);
            // A sum of 1 or more carries a day into jd, keeping f0 in [0, 1) after each step.
            if (sum >= 1.0) {
                jd++;
                sum -= 1.0;
            }
            f0 = sum;
        }
        double fd = f + f0;
        double f1x = fd - f0;

        /* Round date */
        if (fd < 0.0) {
            // A negative total, possible when f0 is 0 and the carried error is below zero, borrows
            // one day: jd drops by one and the fraction is rebuilt against f0 + 1.
            double shifted = f0 + 1.0;
            fd = shifted + (f1x + (1.0 - shifted + f0));
            f1x = fd - shifted;
            jd--;
            f0 = shifted;
        }
        // A fraction that reaches 1 within a tolerance near double rounding error counts as the
        // next day, provided the recomputed fd - 1 is above -1.1102230246251565e-16.
        if (fd - 1.0 >= -5.551115123125783e-17) {
            double shifted = f0 - 1.0;
            if (-1.1102230246251565e-16 < shifted + (f1x + (f0 - shifted - 1.0))) {
                jd++;
            }
        }

        /* Gregorian calendar fields */
        long am = jd + 68569L;
        // Integer day-to-date arithmetic on longs; jd2cal's comment traces these same formulas for
        // jd 2451545.
        long centuries = am * 4L / 146097L;
        long rest = am - (146097L * centuries + 3L) / 4L;
        long yearInCentury = (1L + rest) * 4000L / 1461001L;
        long dayOfYear = rest - (1461L * yearInCentury / 4L - 31L);
        long im = dayOfYear * 80L / 2447L;
        int id = (int) (dayOfYear - 2447L * im / 80L);
        long yearCarry = im / 11L;
        // An im of 11 or more sets yearCarry to 1, which turns it into January or February and
        // adds one to the year; im = 10 stays December.
        return new int[]{(int) ((centuries - 49L) * 100L + yearInCentury + yearCarry), (int) (im + 2L - 12L * yearCarry), id};
    }


    /**
     * Builds a MjdBean: mjdNoTime is cal2jd's MJD at 0h, jdNoTime adds DJM0, and mjd and jd add
     * the day fraction of hour:minute:second. Returns null for a bad date, an hour outside 0..23,
     * a minute outside 0..59 or a negative second. A second of 60 or more only sets the positive
     * code 2 and is accepted, since only negative codes return null. For 2000-01-01 12:00:00:
     * mjdNoTime 51544, jdNoTime 2451544.5, mjd 51544.5, jd 2451545.0.
     */
    private static MjdBean getMJD(int year, int month, int day, int hour, int minute, int second) {
        double djm0 = DJM0;
        double djm = cal2jd(year, month, day);
        if (djm < 0) return null;    //日期数据不合规

        double mjd = djm;
        double jd = djm0 + djm;
        int dateValidity = 0;//表示是否输入的时间数据格式无误
        if (hour < 0 || hour > 23) {
            dateValidity = -4;
        } else if (minute < 0 || minute > 59) {
            dateValidity = -5;
        } else if (second < 0) {
            dateValidity = -6;
        } else if (second >= 60) {
            dateValidity = 2;
        }
        if (dateValidity < 0) {
            return null;//时间数据不合规
        }
        Log.e("day", "========ihour:" + hour);
        Log.e("day", "========imin:" + minute);
        Log.e("day", "========isec:" + second);
        Log.e("day", "========day:" + 86400.0);
        // hour*60 + minute is int arithmetic before * 60.0 switches to double; 18:30:15 gives
        // (1110*60 + 15)/86400 = 66615/86400 ≈ 0.77101.
        double dayFraction = ((hour * 60 + minute) * 60.0 + second) / 86400.0;
        MjdBean mjdBean = new MjdBean();
        mjdBean.setMjdNoTime(mjd);
        mjdBean.setJdNoTime(jd);
        mjdBean.setMjd(mjd + dayFraction);
        mjdBean.setJd(jd + dayFraction);
        return mjdBean;
    }

    /**
     * For a local civil time, computes mean solar time, true solar time, their difference in
     * minutes, and local sidereal time at the longitude lon_deg/lon_min/lon_sec. Returns null when getMJD
     * rejects the date or time. It reassigns the shared dat, t0 and dUT1 before reading them.
     */
    public static SunBean getMain(int year, int month, int day, int hour, int minute, int second,
                                  int lon_deg,
                                  int lon_min,
                                  double lon_sec,
                                  int time_zone
    ) {
        SunBean sunBean = new SunBean();
        // 37/86400 of a day, i.e. 37 seconds; it must be set before mjd and t00 read it below.
        dat = 37.0 / 86400.0;
        // Zone offset in days, e.g. time_zone 8 gives 0.333333; it is subtracted below to turn the
        // local clock time into zone-0 time.
        double timeZone = time_zone / 24.0;
        MjdBean mjdBean = getMJD(year, month, day, hour, minute, second);
        if (mjdBean == null)
            return null;
        // These include the day fraction; the bean receives both these and the 0h values before
        // any zone shift is applied.
        double mjd0 = mjdBean.getMjd();
        double jd0 = mjdBean.getJd();
        sunBean.setMjd(mjd0);
        sunBean.setJd(jd0);
        sunBean.setMjdNoTime(mjdBean.getMjdNoTime());
        sunBean.setJdNoTime(mjdBean.getJdNoTime());
        // From here on mjd0 is zone-0 time, which the sidereal-time part below uses.
        mjd0 = mjd0 - timeZone;
        // mjd adds dat and a further fixed day offset to the zone-0 time; timeDif receives this
        // value, and the same two offsets return inside the floor that builds t00.
        double mjd = dat + mjd0 + 0.00037249999999999995;

        t0 = 51544.5;
        double lon_deg1;
        double lon_min1;
        double lon_sec1;
        // Longitude is gathered in arcseconds: degrees*3600 plus minutes*60 plus seconds.
        lon_deg1 = lon_deg * 3600;
        lon_min1 = lon_min * 60;

        lon_sec1 = lon_deg1 + lon_min1 + lon_sec;
        // Arcseconds over 15 give seconds of time, and over 86400 give days: 120°00'00" is 432000
        // arcsec, 28800 s, 0.333333 day.
        double bj = lon_sec1 / 15.0 / 86400.0;
        dUT1 = -0.0535228 / 86400.0;
        // jd0 becomes local mean solar time at the given longitude by removing the zone and adding
        // the longitude offset; for lon_deg 120 and time_zone 8 the two cancel and jd0 is
        // unchanged.
        jd0 = jd0 - timeZone + bj;
        Log.e("jd2cal", "jd2cal========平太阳");
        // jd2cal formats this as yyyy-MM-dd HH:mm:ss, with the time counted from midnight.
        sunBean.setPingSun(jd2cal(jd0, 0.0));

        // dt is in minutes and already rounded to two decimals by timeDif; its string form is
        // stored as it stands.
        double dt = timeDif(mjd);
        sunBean.setTimeDiff(String.valueOf(dt));
        // Minutes become days by dividing by 1440, the minutes in a day, so dt = 6.0 adds
        // 0.0041667 day.
        double jd = jd0 + dt / 1440.0;        //儒略日
        Log.e("jd2cal", "jd2cal========真太阳");
        sunBean.setRealSun(jd2cal(jd, 0.0));

        // Day fraction of the zone-0 time after adding dUT1; mod with y = 1.0 keeps it in [0, 1)
        // for positive input.
        double dlut1 = mod(dUT1 + mjd0, 1.0);
        // t00 is 0h of the shifted day, and t000 counts Julian centuries of 36525 days from t0 to
        // it.
        double t00 = Math.floor(mjd0 + dat + 0.00037249999999999995);
        double t000 = (t00 - t0) / 36525.0;
        // Sidereal-time polynomial at t00, in seconds, wrapped to one day.
        double w0 = mod(8.640184812866E06 * t000 + 67310.54841 + Math.pow(t000, 2.0) * 0.093104
                - Math.pow(t000, 3.0) * 6.2e-06, 86400.0);
        // Sums w0, minus 43200 s, the elapsed day fraction scaled to sidereal seconds by 1.002737,
        // and the longitude in seconds of time, then wraps to [0, 86400); the result is the local
        // sidereal time the log names.
        double gha = mod(w0 - 43200.0 + dlut1 * 1.002737 * 86400.0 + bj * 86400.0, 86400.0);
        int h = 0;
        int m = 0;
        int s = 0;
        // Each unit is floored and removed before the next and the seconds are truncated, so
        // 45296.9 s gives 12:34:56.
        h = (int) Math.floor(gha / 3600);//小时
        gha = gha - h * 3600;
        m = (int) Math.floor(gha / 60);  //分
        gha = gha - m * 60;
        s = (int) gha;  //秒
        String starTime = String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s);
        Log.e("jd2cal", "地方恒星时的计算========" + starTime);
        sunBean.setStarTime(starTime);
        return sunBean;
    }

    /**
     * Formats a signed number of minutes as [-]HH:MM:SS from its absolute value, truncating the
     * seconds, so -3.5 gives 210 s and -00:03:30. Only values above zero omit the minus sign, so 0
     * prints as -00:00:00; hours are not wrapped at 24.
     */
    private static String getTime(double md) {
        double jfz, sec;
        int hr = 0, mi = 0, sec2 = 0;
        jfz = Math.abs(md * 60);
        hr = (int) Math.floor(jfz / 3600);
        sec = jfz - hr * 3600;
        mi = (int) Math.floor(sec / 60);
        sec = sec - mi * 60;
        sec2 = (int) sec;
        String exhstr = "";
        if (md > 0) {
            exhstr = "" + String.format("%02d", hr) + ":" + String.format("%02d", mi) + ":" + String.format("%02d", sec2);
        } else {
            exhstr = "-" + String.format("%02d", hr) + ":" + String.format("%02d", mi) + ":" + String.format("%02d", sec2);
        }
        return exhstr;
    }

    /* 计算真太阳时与平太阳时之差(分钟) */
    public static double timeDif(double mjd_ut1) {
        // t00 is 0h of the input day, and the first t0 counts centuries from 51544.5 to it; this
        // local t0 hides the static field of the same name.
        double t00 = Math.floor(mjd_ut1);
        double t0 = (t00 - 51544.5) / 36525;
        // w1 is the sidereal polynomial at 0h in seconds plus the elapsed seconds times 0.002738
        // rather than times 1.002738, so the elapsed time itself is left out; both sums wrap to
        // one day.
        double w1 = mod(mod(8.640184812866E06 * t0 + 67310.54841 + Math.pow(t0, 2) * 0.093104
                - Math.pow(t0, 3) * 6.2e-06, 86400.0) + (mjd_ut1 - t00) * 86400.0 * 0.002738, 86400.0);
        // t0 is reused for centuries from 51544.5 to the exact input time, not to 0h.
        t0 = (mjd_ut1 - 51544.5) / 36525;
        // An angle in arcseconds turned into radians with 206264.80625 arcseconds per radian and
        // wrapped to one turn; it is the fixed term of the Kepler iteration below.
        double w = mod((1.2959658104E08 * t0 + 1.28722176E06 - Math.pow(t0, 2) * 0.562
                - Math.pow(t0, 3) * 0.012) / 206264.80625, 2 * Math.PI);
        // Factor on sin(em) in the Kepler step: 0.01670862 at t0 = 0 and slowly falling as t0
        // grows.
        double t = 0.01670862 - 4.204e-05 * t0 - Math.pow(t0, 2) * 1.24e-07;
        double em = w;
        /* 开普勒方程迭代 */
        for (int i = 1; i <= 2000; i++) {
            // Iterates em = w + t*sin(em) until two iterates differ by at most 1e-8 rad or 2000
            // passes end; each pass shrinks the error by a factor of at most t, near 0.017, so a
            // few passes usually suffice.
            double em_test = w + Math.sin(em) * t;
            if (Math.abs(em - em_test) <= 1e-8) {
                em = em_test;
                break;
            }
            em = em_test;
        }

        double[][] dizi = new double[1][3];
        // (cos E - e, sqrt(1 - e²) sin E, 0) points from the focus to the body in the orbit plane
        // with x toward perigee; its length varies, so the rotated vector is normalized.
        dizi[0][0] = Math.cos(em) - t;
        dizi[0][1] = Math.sin(em) * Math.sqrt(1 - Math.pow(t, 2));
        dizi[0][2] = 0;
        // Angle in arcseconds from the same polynomial the solar methods call perigee, converted
        // to radians for the z rotation mat1.
        double w0 = (6190.32 * t0 + 1.01857445E06 + Math.pow(t0, 2) * 1.655 + Math.pow(t0, 3) * 0.012)
                / 206264.80625;
        // mat1 turns about z by w0 and mat2 about x by 0.40909280421657007 rad; mat2·mat1 applies
        // the z turn first.
        double mat1[][] = new double[3][3];
        double mat2[][] = new double[3][3];
        mat2[0][0] = 1;
        mat2[0][1] = 0;
        mat2[0][2] = 0;
        mat2[1][0] = 0;
        mat2[1][1] = Math.cos(0.40909280421657007);
        mat2[1][2] = -Math.sin(0.40909280421657007);
        mat2[2][0] = 0;
        mat2[2][1] = Math.sin(0.40909280421657007);
        mat2[2][2] = Math.cos(0.40909280421657007);
        mat1[0][0] = Math.cos(w0);
        mat1[0][1] = -Math.sin(w0);
        mat1[0][2] = 0;
        mat1[1][0] = Math.sin(w0);
        mat1[1][1] = Math.cos(w0);
        mat1[1][2] = 0;
        mat1[2][0] = 0;
        mat1[2][1] = 0;
        mat1[2][2] = 1;
        double[] earth = new double[3];
        // Copies the single row of dizi into a flat vector, the form matrix(double[][], double[])
        // takes.
        for (int i = 0; i < 3; i++) {
            earth[i] = dizi[0][i];
        }
        /* 坐标变换后的太阳方向矢量 */
        double[] pos = norm(matrix(matrix(mat2, mat1), earth));

        // atan returns only -π/2..π/2; the branches put a1 into [0, 2π): x < 0 adds π, and x > 0
        // with y < 0 adds 2π, while x exactly 0 keeps atan's ±π/2.
        double a1 = Math.atan(pos[1] / pos[0]);
        if (pos[0] < 0) {
            a1 += Math.PI;
        } else if (pos[0] > 0 && pos[1] < 0) {
            a1 += 2 * Math.PI;
        }

        /* 赤经转换成时角 */
        double ha = -(a1 * 206264.80625 / 15.0 - w1);
        // ha is w1 minus a1 in seconds of time (arcseconds over 15). Values beyond ±1200 s are
        // moved down by 86400, so 86100 becomes -300 and the result is -5.0 minutes.
        double TimeDiff = (ha > 1200.0 || ha < -1200.0 ? ha - 86400.0 : ha) / 60.0;
        System.out.println(TimeDiff);
        // Building BigDecimal from the string rounds the decimal digits Double.toString prints:
        // 2.675 gives 2.68 under HALF_UP, while the double constructor would see 2.67499999... and
        // give 2.67.
        BigDecimal b = new BigDecimal((TimeDiff + ""));
        return b.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }


    /**
     * Turns a two-part Julian Date into a yyyy-MM-dd HH:mm:ss civil date and time, or null when
     * dj1 + dj2 is outside -68569.5..1e9, and logs the raw fraction too. Splitting the date lets a
     * whole day sit in one part and a small fraction in the other without losing precision.
     * Example: jd2cal(2451545.25, 0.0) gives jd 2451545 and fd 0.75, printed as 2000-01-01
     * 18:00:00.
     */
    public static String jd2cal(double dj1, double dj2) {
        final double DJMIN = -68569.5;
        final double DJMAX = 1e9;
        double[] dizi = new double[2];
        double dj = dj1 + dj2;
        if ((dj < DJMIN) || (dj > DJMAX)) return null;

        /*
         * Separate day and fraction.
         */
        double f1;
        // Same rounding as Jd2cal: each part goes to its nearest whole number, halves away from
        // zero, leaving fractions within ±0.5.
        if (Math.abs(dj1) < 0.5) f1 = 0.0;
        else if (dj1 < 0)
            f1 = Math.ceil(dj1 - 0.5);
        else f1 = Math.floor(dj1 + 0.5);

        double d1 = dj1 - f1;
        long jd = (long) f1;

        double f2;
        if (Math.abs(dj2) < 0.5) f2 = 0.0;
        else if (dj2 < 0)
            f2 = Math.ceil(dj2 - 0.5);
        else f2 = Math.floor(dj2 + 0.5);

        double d2 = dj2 - f2;
        jd += (long) f2;

        dizi[0] = d1;
        dizi[1] = d2;

        /* Compensated summation of the fractions, starting from 0.5 */
        double f0 = 0.5;
        // f carries the rounding error of the two additions so that fd = f + f0 keeps bits lost
        // when a small fraction meets 0.5.
        double f = 0.0;
        for (int i = 0; i < 2; i++) {
            double fi = dizi[i];
            double sum = f0 + fi;
            f += Math.abs(f0) >= Math.abs(fi) ? (f0 - sum + fi) : (fi - sum + f0);
            // Carry into the next day whenever a partial sum reaches 1, keeping f0 in [0, 1).
            if (sum >= 1.0) {
                jd++;
                sum -= 1.0;
            }
            f0 = sum;
        }
        double fd = f + f0;
        double f1x = fd - f0;

        /*
         * Round date and extract calendar fields.
         */
        if (fd < 0.0) {
            // A negative fraction borrows one day, and fd is rebuilt relative to f0 + 1 so it
            // lands just below 1.
            double shifted = f0 + 1.0;
            fd = f1x + (1.0 - shifted + f0) + shifted;
            jd--;
            f0 = shifted;
            f1x = fd - shifted;
        }
        // A fraction within a tolerance near double rounding error of 1 is rewritten as fd - 1;
        // when jd is advanced, a tiny negative remainder is raised to 0 before formatting.
        if (fd - 1.0 >= -5.551115123125783e-17) {
            double shifted = f0 - 1.0;
            fd = shifted + (f1x + (f0 - shifted - 1.0));
            if (-1.1102230246251565e-16 < fd) {
                jd++;
                fd = Math.max(fd, 0.0);
            }
        }

        /*
         * Gregorian calendar fields
         */
        long am = jd + 68569L;
        // Worked example for jd 2451545: am = 2520114, centuries = 68, rest = 36465,
        // yearInCentury = 99, dayOfYear = 337, monthIndex = 11, id = 1 and yearCarry = 1. That
        // gives iy = (68-49)*100 + 99 + 1 = 2000 and im = 11 + 2 - 12 = 1.
        long centuries = am * 4L / 146097L;
        long rest = am - (146097L * centuries + 3L) / 4L;
        long yearInCentury = (1L + rest) * 4000L / 1461001L;
        long dayOfYear = rest - (1461L * yearInCentury / 4L - 31L);
        long monthIndex = dayOfYear * 80L / 2447L;
        int id = (int) (dayOfYear - 2447L * monthIndex / 80L);
        long yearCarry = monthIndex / 11L;
        int im = (int) (monthIndex + 2L - 12L * yearCarry);
        int iy = (int) ((centuries - 49L) * 100L + yearInCentury + yearCarry);

        // %02d pads the year to two digits at least, so 2000 prints as 2000 and year 5 as 05;
        // month and day always have two digits.
        String feTime = String.format("%02d", iy) + "-" + String.format("%02d", im)
                + "-" + String.format("%02d", id) + " " + getFractionTime(fd);
        // rawTime, with the unformatted fraction, goes only to the log; feTime is the returned
        // value.
        String rawTime = String.format("%02d", iy) + "-" + String.format("%02d", im)
                + "-" + String.format("%02d", id) + " " + fd;
        Log.e("jd2cal", "jd2cal========" + rawTime);
        Log.e("jd2cal", "jd2cal========" + feTime);
        return feTime;
    }

    /**
     * Converts a day fraction to HH:mm:ss by flooring hours and minutes and truncating seconds:
     * 0.75 gives 64800 s and 18:00:00, and 0.9999999 gives 86399.99 s and 23:59:59.
     */
    private static String getFractionTime(double fraction) {
        double feTime = fraction * 86400.0;
        int hour = (int) Math.floor(feTime / 3600.0);
        double sec = feTime - hour * 3600;
        int minute = (int) Math.floor(sec / 60);
        sec = sec - minute * 60;
        int second = (int) sec;
        String feTimeNum = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":"
                + String.format("%02d", second);
        return feTimeNum;
    }

    /**
     * Gregorian rule: divisible by 4 but not by 100, or divisible by 400, so 1900 is not leap
     * while 2000 and 2024 are; Java's % keeps the dividend's sign, but each test compares with 0,
     * so negative years follow the same rule.
     */
    public static boolean isLeapYear(int iyear) {
        return (iyear % 4 == 0 && iyear % 100 != 0) || (iyear % 400 == 0);
    }

    /**
     * Wraps x by y for the angle and day reductions used throughout. y equal to 0 returns x
     * unchanged and x equal to y returns 0, both tested with BigUtil.compareTo returning 0. When x
     * and y share a sign the result is |x| % |y|, e.g. mod(370, 360) = 10; otherwise it counts up
     * from |x| to the next multiple of |y| and takes y's sign, e.g. mod(-30, 360) = (0 + 1)*360 -
     * 30 = 330.
     */
    private static double mod(double x, double y) {
        double a = 0;
        if (BigUtil.compareTo(y, 0.0) == 0) {
            return x;
        } else if (BigUtil.compareTo(x, y) == 0) {
            return 0;
        } else if (x * y > 0) {
            a = Math.abs(x) % Math.abs(y);
            return a;
        } else {
            double x1 = Math.abs(x);
            double y1 = Math.abs(y);
            a = (Math.floor(x1 / y1) + 1) * y1 - x1;
            if (y > 0)
                a = Math.abs(a);
            else {
                if (y < 0)
                    a = -Math.abs(a);
                else
                    a = 0;
            }
            return a;
        }
    }

    /**
     * Elevation and azimuth of the sun, as degree-minute-second strings, for a local-time MJD;
     * returns {elevation, azimuth}. lon is added to the sidereal time as seconds of time, and lat sets
     * the horizon tilt.
     */
    public static String[] solarPositionAndLinTong(double mjd_jst,
                                                   int lon_deg, int lon_min, double lon_sec,
                                                   int lat_deg, int lat_min, double lat_sec,
                                                   int time_zone) {
        // Degrees, minutes and seconds become arcseconds, then radians with 206264.80625
        // arcseconds per radian: 30°00'00" is 108000 arcsec, 0.523599 rad.
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double lat = (lat_deg * 3600 + lat_min * 60 + lat_sec) / 206264.80625;
        // Local clock MJD minus the zone; time_zone 8 subtracts 0.333333 day.
        double mjd_utc = mjd_jst - time_zone / 24.0;
        // The first constant equals 37/86400, the value getMain stores in dat, and the second is
        // the further fixed offset getMain also adds.
        double mjd_tt = 0.00042824074074074075 + mjd_utc + 0.00037249999999999995;
        double mjd_tt_floor = Math.floor(mjd_tt);
        // t counts Julian centuries from 51544.5 to the exact time and t00 to 0h of that day; the
        // orbit uses t, the sidereal polynomial t00.
        double t = (mjd_tt - 51544.5) / 36525.0;
        double t00 = (mjd_tt_floor - 51544.5) / 36525.0;
        // Only the linear sidereal terms; the square and cube terms are added where lst is built.
        double gmst0 = 8.640184812866E06 * t00 + 67310.54841;
        double perigee = 6190.32 * t + 1.01857445E06 + Math.pow(t, 2.0) * 1.655 + Math.pow(t, 3.0) * 0.012;
        // Reduced modulo 1296000 arcseconds, one full turn, before conversion to radians.
        double meanAnomaly = mod(1.2959658104E08 * t + 1.28710476E06 - Math.pow(t, 2.0) * 0.562 - Math.pow(t, 3.0) * 0.012,
                1.296E06) / 206264.80625;
        double ecc = 0.01670862 - 4.204e-05 * t - Math.pow(t, 2.0) * 1.24e-07;
        double em = meanAnomaly;
        int i = 1;
        double emNext = 0.0;
        /* 开普勒方程迭代 */
        while (i <= 20) {
            // emNext, not em, feeds the orbit vector, so the last iterate is used whether the loop
            // stops on the 1e-8 test or after 20 passes.
            emNext = meanAnomaly + Math.sin(em) * ecc;
            if (Math.abs(emNext - em) <= 1e-08) {
                break;
            }
            i++;
            em = emNext;
        }
        // Unit vector toward the sun in the orbit plane, x toward perigee, built from the
        // converged eccentric anomaly.
        double[] orbit = norm(new double[]{Math.cos(emNext) - ecc, Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(ecc, 2.0)), 0.0});
        // The perigee polynomial is in arcseconds and becomes the angle of the z rotation
        // rotPerigee.
        double perigeeRad = perigee / 206264.80625;
        double[][] rotPerigee = new double[3][3];
        rotPerigee[0][0] = Math.cos(perigeeRad);
        rotPerigee[0][1] = -Math.sin(perigeeRad);
        rotPerigee[0][2] = 0.0;
        rotPerigee[1][0] = Math.sin(perigeeRad);
        rotPerigee[1][1] = Math.cos(perigeeRad);
        rotPerigee[1][2] = 0.0;
        rotPerigee[2][0] = 0.0;
        rotPerigee[2][1] = 0.0;
        rotPerigee[2][2] = 1.0;
        double[][] rotEps = new double[3][3];
        rotEps[0][0] = 1.0;
        rotEps[0][1] = 0.0;
        rotEps[0][2] = 0.0;
        rotEps[1][0] = 0.0;
        rotEps[1][1] = Math.cos(0.4090926001100103);
        rotEps[1][2] = -Math.sin(0.4090926001100103);
        rotEps[2][0] = 0.0;
        rotEps[2][1] = Math.sin(0.4090926001100103);
        rotEps[2][2] = Math.cos(0.4090926001100103);
        /* 太阳的赤道坐标方向矢量 */
        double[] sunEq = norm(matrix(matrix(rotEps, rotPerigee), orbit));
        // Adds a small fixed day offset to zone-0 time before taking the part after 0h; the lunar
        // method takes the fraction of mjd_utc directly.
        double ut1 = mjd_utc + 1.1585648148148148e-07;
        double ut1Fraction = ut1 - Math.floor(ut1);
        /* 地方恒星时(弧度) */
        double lst = mod(mod(gmst0 + Math.pow(t00, 2.0) * 0.093104 - Math.pow(t00, 3.0) * 6.2e-06, 86400.0) - 43200.0
                + ut1Fraction * 1.002738 * 86400.0 + lon * 206264.80625 / 15.0, 86400.0) * 15.0 / 206264.80625;
        // Rotation about z by minus lst (sine in the upper right), so the x axis of the result
        // follows the local sidereal time.
        double[][] rotLst = new double[3][3];
        rotLst[0][0] = Math.cos(lst);
        rotLst[0][1] = Math.sin(lst);
        rotLst[0][2] = 0.0;
        rotLst[1][0] = -Math.sin(lst);
        rotLst[1][1] = Math.cos(lst);
        rotLst[1][2] = 0.0;
        rotLst[2][0] = 0.0;
        rotLst[2][1] = 0.0;
        rotLst[2][2] = 1.0;
        double[] sunHour = matrix(rotLst, sunEq);
        // Maps that frame onto horizon axes; its third row (cos lat, 0, sin lat) makes horizon[2]
        // the sine of the elevation that asin reads.
        double[][] rotHorizon = new double[3][3];
        rotHorizon[0][0] = -Math.sin(lat);
        rotHorizon[0][1] = 0.0;
        rotHorizon[0][2] = Math.cos(lat);
        rotHorizon[1][0] = 0.0;
        rotHorizon[1][1] = -1.0;
        rotHorizon[1][2] = 0.0;
        rotHorizon[2][0] = Math.cos(lat);
        rotHorizon[2][1] = 0.0;
        rotHorizon[2][2] = Math.sin(lat);
        double[] horizon = matrix(rotHorizon, sunHour);
        double elevation = Math.asin(horizon[2]);
        // cos(elevation) is sqrt(1 - z²); acos of x over it lies in [0, π], and a non-negative y
        // turns it into 2π minus that angle, so the azimuth spans [0, 2π). At an elevation of
        // exactly ±90° the divisor is 0 and the azimuth is NaN.
        double azimuth = horizon[1] / Math.sqrt(1.0 - Math.pow(horizon[2], 2.0)) >= 0.0
                ? 2 * Math.PI - Math.acos(horizon[0] / Math.sqrt(1.0 - Math.pow(horizon[2], 2.0)))
                : Math.acos(horizon[0] / Math.sqrt(1.0 - Math.pow(horizon[2], 2.0)));
        double elArcsec = elevation * 206264.80625;
        int el_deg;
        int el_min;
        double el_sec;
        // For a negative elevation, the magnitude is split and only the degree part is negated:
        // -12.5° gives -12°30'00.00". Above -1° the sign is written before the 0°.
        if (elArcsec >= 0.0) {
            el_deg = (int) Math.floor(elArcsec / 3600.0);
            double rest = elArcsec - el_deg * 3600;
            el_min = (int) Math.floor(rest / 60.0);
            el_sec = rest - el_min * 60;
        } else {
            double positive = elArcsec * -1.0;
            int deg = (int) Math.floor(positive / 3600.0);
            double rest = positive - deg * 3600;
            el_min = (int) Math.floor(rest / 60.0);
            el_sec = rest - el_min * 60;
            el_deg = deg * -1;
        }
        // Azimuth is never negative, so it is split into degrees, minutes and seconds with no sign
        // handling.
        double azArcsec = azimuth * 206264.80625;
        int az_deg = (int) Math.floor(azArcsec / 3600.0);
        double azRest = azArcsec - az_deg * 3600;
        int az_min = (int) Math.floor(azRest / 60.0);
        double az_sec = azRest - az_min * 60;
        Log.e("solarPositionAndLinTong", "el_deg:" + el_deg + "el_min:" + el_min + "el_sec:" + el_sec);
        Log.e("solarPositionAndLinTong", "az_deg:" + az_deg + "az_min:" + az_min + "az_sec:" + az_sec);
        // The pattern always shows two decimals and drops the leading zero below 1, so 0.5 prints
        // as .50; DecimalFormat rounds half-even by default.
        DecimalFormat format = new DecimalFormat("#.00");
        return new String[]{(elArcsec < 0.0 && el_deg == 0 ? "-" : "") + el_deg + "°" + el_min + "'" + format.format(el_sec) + "\"",
                az_deg + "°" + az_min + "'" + format.format(az_sec) + "\""};
    }

    /**
     * Moon counterpart of solarPositionAndLinTong with the same inputs and {elevation, azimuth}
     * output. The orbit is built differently: the anomaly subtracts the perigee polynomial from a
     * second angle, argPerigee is perigee minus node, the Kepler factor is fixed at 0.054879905
     * with up to 200 passes, and the orbit vector is turned by rotPerigee, rotIncl and rotNode
     * before rotEps.
     */
    public static String[] lunarPositionAndLinTong(double mjd_jst,
                                                   int lon_deg, int lon_min, double lon_sec,
                                                   int lat_deg, int lat_min, double lat_sec,
                                                   int time_zone) {
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double lat = (lat_deg * 3600 + lat_min * 60 + lat_sec) / 206264.80625;
        double mjd_utc = mjd_jst - time_zone / 24.0;
        double mjd_tt = 0.00042824074074074075 + mjd_utc + 0.00037249999999999995;
        double mjd_tt_floor = Math.floor(mjd_tt);
        double t = (mjd_tt - 51544.5) / 36525.0;
        double t00 = (mjd_tt_floor - 51544.5) / 36525.0;
        double gmst0 = 8.640184812866E06 * t00 + 67310.54841;
        double perigee = 1.464844936E07 * t + 300071.67 - Math.pow(t, 2.0) * 37.165;
        // The difference is wrapped modulo 1296000 arcseconds, one turn, and only then converted
        // to radians.
        double meanAnomaly = mod(1.732564372833E09 * t + 785939.96 - Math.pow(t, 2.0) * 4.787 - perigee, 1.296E06) / 206264.80625;
        // The node polynomial falls with t, so nodeRad decreases over time.
        double node = 450160.4 - 6.962890266E06 * t + Math.pow(t, 2.0) * 7.476;
        double argPerigee = (perigee - node) / 206264.80625;
        double nodeRad = node / 206264.80625;
        double em = meanAnomaly;
        int i = 1;
        double emNext = 0.0;
        /* 开普勒方程迭代 */
        while (i <= 200) {
            // Kepler step with a constant factor instead of a time-dependent one; it stops at 1e-8
            // rad or after 200 passes.
            emNext = meanAnomaly + Math.sin(em) * 0.054879905;
            if (Math.abs(emNext - em) <= 1e-08) {
                break;
            }
            i++;
            em = emNext;
        }
        double[] orbit = norm(new double[]{Math.cos(emNext) - 0.054879905,
                Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(0.054879905, 2.0)), 0.0});
        double[][] rotPerigee = new double[3][3];
        rotPerigee[0][0] = Math.cos(argPerigee);
        rotPerigee[0][1] = -Math.sin(argPerigee);
        rotPerigee[0][2] = 0.0;
        rotPerigee[1][0] = Math.sin(argPerigee);
        rotPerigee[1][1] = Math.cos(argPerigee);
        rotPerigee[1][2] = 0.0;
        rotPerigee[2][0] = 0.0;
        rotPerigee[2][1] = 0.0;
        rotPerigee[2][2] = 1.0;
        double[][] rotIncl = new double[3][3];
        rotIncl[0][0] = 1.0;
        rotIncl[0][1] = 0.0;
        rotIncl[0][2] = 0.0;
        rotIncl[1][0] = 0.0;
        rotIncl[1][1] = Math.cos(0.08953251131759662);
        rotIncl[1][2] = -Math.sin(0.08953251131759662);
        rotIncl[2][0] = 0.0;
        rotIncl[2][1] = Math.sin(0.08953251131759662);
        rotIncl[2][2] = Math.cos(0.08953251131759662);
        double[][] rotNode = new double[3][3];
        rotNode[0][0] = Math.cos(nodeRad);
        rotNode[0][1] = -Math.sin(nodeRad);
        rotNode[0][2] = 0.0;
        rotNode[1][0] = Math.sin(nodeRad);
        rotNode[1][1] = Math.cos(nodeRad);
        rotNode[1][2] = 0.0;
        rotNode[2][0] = 0.0;
        rotNode[2][1] = 0.0;
        rotNode[2][2] = 1.0;
        // rotNode·rotIncl·rotPerigee acting on orbit: the perigee turn acts first, then the x tilt
        // by 0.08953251131759662 rad, then the node turn; the product is normalized only after
        // rotEps.
        double[] moonEcl = matrix(matrix(matrix(rotNode, rotIncl), rotPerigee), orbit);
        double[][] rotEps = new double[3][3];
        rotEps[0][0] = 1.0;
        rotEps[0][1] = 0.0;
        rotEps[0][2] = 0.0;
        rotEps[1][0] = 0.0;
        rotEps[1][1] = Math.cos(0.4090926001100103);
        rotEps[1][2] = -Math.sin(0.4090926001100103);
        rotEps[2][0] = 0.0;
        rotEps[2][1] = Math.sin(0.4090926001100103);
        rotEps[2][2] = Math.cos(0.4090926001100103);
        /* 月球的赤道坐标方向矢量 */
        double[] moonEq = norm(matrix(rotEps, moonEcl));
        // Day fraction of zone-0 time taken directly, without the small offset the solar method
        // adds.
        double utFraction = mjd_utc - Math.floor(mjd_utc);
        /* 地方恒星时(弧度) */
        double lst = mod(mod(gmst0 + Math.pow(t00, 2.0) * 0.093104 - Math.pow(t00, 3.0) * 6.2e-06, 86400.0) - 43200.0
                + utFraction * 1.002738 * 86400.0 + lon * 206264.80625 / 15.0, 86400.0) * 15.0 / 206264.80625;
        double[][] rotLst = new double[3][3];
        rotLst[0][0] = Math.cos(lst);
        rotLst[0][1] = Math.sin(lst);
        rotLst[0][2] = 0.0;
        rotLst[1][0] = -Math.sin(lst);
        rotLst[1][1] = Math.cos(lst);
        rotLst[1][2] = 0.0;
        rotLst[2][0] = 0.0;
        rotLst[2][1] = 0.0;
        rotLst[2][2] = 1.0;
        double[] moonHour = matrix(rotLst, moonEq);
        double[][] rotHorizon = new double[3][3];
        rotHorizon[0][0] = -Math.sin(lat);
        rotHorizon[0][1] = 0.0;
        rotHorizon[0][2] = Math.cos(lat);
        rotHorizon[1][0] = 0.0;
        rotHorizon[1][1] = -1.0;
        rotHorizon[1][2] = 0.0;
        rotHorizon[2][0] = Math.cos(lat);
        rotHorizon[2][1] = 0.0;
        rotHorizon[2][2] = Math.sin(lat);
        double[] horizon = matrix(rotHorizon, moonHour);
        double elevation = Math.asin(horizon[2]);
        double azimuth = horizon[1] / Math.sqrt(1.0 - Math.pow(horizon[2], 2.0)) >= 0.0
                ? 2 * Math.PI - Math.acos(horizon[0] / Math.sqrt(1.0 - Math.pow(horizon[2], 2.0)))
                : Math.acos(horizon[0] / Math.sqrt(1.0 - Math.pow(horizon[2], 2.0)));
        // Split as in solarPositionAndLinTong: for negative elevations only the degree part
        // carries the sign.
        double elArcsec = elevation * 206264.80625;
        int el_deg;
        int el_min;
        double el_sec;
        if (elArcsec >= 0.0) {
            el_deg = (int) Math.floor(elArcsec / 3600.0);
            double rest = elArcsec - el_deg * 3600;
            el_min = (int) Math.floor(rest / 60.0);
            el_sec = rest - el_min * 60;
        } else {
            double positive = elArcsec * -1.0;
            int deg = (int) Math.floor(positive / 3600.0);
            double rest = positive - deg * 3600;
            el_min = (int) Math.floor(rest / 60.0);
            el_sec = rest - el_min * 60;
            el_deg = deg * -1;
        }
        double azArcsec = azimuth * 206264.80625;
        int az_deg = (int) Math.floor(azArcsec / 3600.0);
        double azRest = azArcsec - az_deg * 3600;
        int az_min = (int) Math.floor(azRest / 60.0);
        double az_sec = azRest - az_min * 60;
        Log.e("lunarPositionAndLinTong", "el_deg:" + el_deg + "el_min:" + el_min + "el_sec:" + el_sec);
        Log.e("lunarPositionAndLinTong", "az_deg:" + az_deg + "az_min:" + az_min + "az_sec:" + az_sec);
        // Same two-decimal pattern as the solar method, so seconds below 1 print without a leading
        // zero.
        DecimalFormat format = new DecimalFormat("#.00");
        return new String[]{(elArcsec < 0.0 && el_deg == 0 ? "-" : "") + el_deg + "°" + el_min + "'" + format.format(el_sec) + "\"",
                az_deg + "°" + az_min + "'" + format.format(az_sec) + "\""};
    }

    /**
     * Local time of moonset on day floor(mjd), as HH:mm, or HH:mm:ss when isOutSec is true. mjd
     * is a local-time MJD used as the first guess. lon_deg/lon_min/lon_sec form lon, and
     * lat_deg/lat_min/lat_sec form lat. Each pass recomputes the moon's position at the current guess
     * and the setting time that position implies. It stops when two guesses agree within 1e-8 day
     * (0.000864 s) or after 200 passes.
     */
    public static String lunarDown(double mjd, int lon_deg, int lon_min, double lon_sec, int lat_deg, int lat_min,
                                   double lat_sec, int time_zone, boolean isOutSec) {
        // timeZone, lon and lat stay fixed across passes, while mjd is replaced by each new guess.
        double timeZone = time_zone / 24.0;
        // day is taken from the first guess only, and every later guess is built as a fraction
        // plus day, so the answer always falls on that day.
        double day = Math.floor(mjd);
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double lat = (lat_deg * 3600 + lat_min * 60 + lat_sec) / 206264.80625;
        int i = 1;
        /* 迭代求月落时刻 */
        while (i <= 200) {
            // Each pass rebuilds the moon's orbit at the current guess, with zone-0 and shifted
            // times formed as in the position methods.
            double mjd_utc = mjd - timeZone;
            double mjd_tt = mjd_utc + 0.00042824074074074075 + 0.00037249999999999995;
            double mjd_tt_floor = Math.floor(mjd_tt);
            double dayFraction = mjd_utc - Math.floor(mjd_utc);
            // Reads the shared t0 without setting it; every assignment in this class stores
            // 51544.5.
            double epoch = Utils.t0;
            double t = (mjd_tt - epoch) / 36525.0;
            double t00 = (mjd_tt_floor - epoch) / 36525.0;
            // Sidereal polynomial at 0h plus dayFraction*86400*0.002730433670000032, only the
            // excess over the elapsed seconds, turned into radians by *15/206264.80625.
            double gmst = mod(8.640184812866E06 * t00 + 67310.54841 + Math.pow(t00, 2.0) * 0.093104
                    - Math.pow(t00, 3.0) * 6.2e-06 + dayFraction * 86400.0 * 0.002730433670000032, 86400.0) * 15.0 / 206264.80625;
            double perigee = 1.464844936E07 * t + 300071.67 - Math.pow(t, 2.0) * 37.165;
            double meanAnomaly = mod(1.732564372833E09 * t + 785939.96 - Math.pow(t, 2.0) * 4.787 - perigee, 1.296E06)
                    / 206264.80625;
            double node = 450160.4 - 6.962890266E06 * t + Math.pow(t, 2.0) * 7.476;
            double argPerigee = (perigee - node) / 206264.80625;
            double nodeRad = node / 206264.80625;
            double em = meanAnomaly;
            int j = 1;
            double emNext = 0.0;
            // Inner Kepler loop with its own counter j, so it does not consume the outer pass
            // count i.
            while (j <= 200) {
                emNext = meanAnomaly + Math.sin(em) * 0.054879905;
                if (Math.abs(emNext - em) <= 1e-08) {
                    break;
                }
                j++;
                em = emNext;
            }
            // The orbit is held as a one-row array, normalized in place, then copied into the flat
            // orbitVec that matrix expects.
            double[][] orbit = new double[1][3];
            orbit[0][0] = Math.cos(emNext) - 0.054879905;
            orbit[0][1] = Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(0.054879905, 2.0));
            orbit[0][2] = 0.0;
            orbit[0] = norm(orbit[0]);
            double[][] rotPerigee = new double[3][3];
            rotPerigee[0][0] = Math.cos(argPerigee);
            rotPerigee[0][1] = -Math.sin(argPerigee);
            rotPerigee[0][2] = 0.0;
            rotPerigee[1][0] = Math.sin(argPerigee);
            rotPerigee[1][1] = Math.cos(argPerigee);
            rotPerigee[1][2] = 0.0;
            rotPerigee[2][0] = 0.0;
            rotPerigee[2][1] = 0.0;
            rotPerigee[2][2] = 1.0;
            double[][] rotIncl = new double[3][3];
            rotIncl[0][0] = 1.0;
            rotIncl[0][1] = 0.0;
            rotIncl[0][2] = 0.0;
            rotIncl[1][0] = 0.0;
            rotIncl[1][1] = Math.cos(0.08953251131759662);
            rotIncl[1][2] = -Math.sin(0.08953251131759662);
            rotIncl[2][0] = 0.0;
            rotIncl[2][1] = Math.sin(0.08953251131759662);
            rotIncl[2][2] = Math.cos(0.08953251131759662);
            double[][] rotNode = new double[3][3];
            rotNode[0][0] = Math.cos(nodeRad);
            rotNode[0][1] = -Math.sin(nodeRad);
            rotNode[0][2] = 0.0;
            rotNode[1][0] = Math.sin(nodeRad);
            rotNode[1][1] = Math.cos(nodeRad);
            rotNode[1][2] = 0.0;
            rotNode[2][0] = 0.0;
            rotNode[2][1] = 0.0;
            rotNode[2][2] = 1.0;
            double[] orbitVec = new double[3];
            for (int k = 0; k < 3; k++) {
                orbitVec[k] = orbit[0][k];
            }
            double[] moonEcl = matrix(matrix(matrix(rotNode, rotIncl), rotPerigee), orbitVec);
            double[][] rotEps = new double[3][3];
            rotEps[0][0] = 1.0;
            rotEps[0][1] = 0.0;
            rotEps[0][2] = 0.0;
            rotEps[1][0] = 0.0;
            rotEps[1][1] = Math.cos(0.4090926001100103);
            rotEps[1][2] = -Math.sin(0.4090926001100103);
            rotEps[2][0] = 0.0;
            rotEps[2][1] = Math.sin(0.4090926001100103);
            rotEps[2][2] = Math.cos(0.4090926001100103);
            double[] moonEq = norm(matrix(rotEps, moonEcl));
            // From the unit vector: dec = asin(z), and ra = acos(x / cos dec) when y ≥ 0, else 2π
            // minus it, so ra spans [0, 2π).
            double dec = Math.asin(moonEq[2]);
            double ra;
            if (moonEq[1] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)) >= 0.0) {
                ra = Math.acos(moonEq[0] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)));
            } else {
                ra = 2 * Math.PI - Math.acos(moonEq[0] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)));
            }
            /* 出没时的天顶距对应的时角 */
            double hourAngle = Math.acos((Math.cos(1.5687601093121528) - Math.sin(lat) * Math.sin(dec))
                    / (Math.cos(lat) * Math.cos(dec)));
            // hourAngle is NaN when the acos argument falls outside [-1, 1], as for a moon that
            // stays above or below the horizon all day; setAngle adds the western hour angle to
            // ra, while lunarUp uses 2π minus the hour angle.
            double setAngle = mod(hourAngle + ra, 2 * Math.PI);
            // The angle setAngle - lon - gmst + π, wrapped to one turn, goes radians to arcseconds
            // to seconds of time to days; timeZone moves it to local time and the outer mod keeps
            // it in [0, 1) before day is added. An angle of π gives 43200 s = 0.5, plus 8/24 gives
            // 0.833333, read as 20:00.
            double next = mod(mod(setAngle - lon - gmst + Math.PI, 2 * Math.PI) * 206264.80625 / 15.0 / 86400.0
                    + timeZone, 1.0) + day;
            // Stops when two successive guesses agree within 1e-8 day; otherwise the new guess
            // replaces mjd for the next pass.
            if (Math.abs(mjd - next) <= 1e-08) {
                break;
            }
            i++;
            mjd = next;
        }
        // Only the part after 0h is formatted; hours and minutes are floored, seconds truncated,
        // and seconds appear only when isOutSec is true.
        double daySec = (mjd - Math.floor(mjd)) * 86400.0;
        int h = (int) Math.floor(daySec / 3600.0);
        double rest = daySec - h * 3600;
        int m = (int) Math.floor(rest / 60.0);
        return new StringBuilder().append(String.format("%02d", h)).append(":")
                .append(String.format("%02d", m))
                .append(isOutSec ? ":" + String.format("%02d", (int) (rest - m * 60)) : "").toString();
    }

    /**
     * Local moonrise time on day floor(mjd), computed like lunarDown except that each guess uses
     * the eastern hour angle 2π - hourAngle. The parameters, the 1e-8 day stopping rule, the
     * 200-pass limit and the HH:mm or HH:mm:ss output match lunarDown.
     */
    public static String lunarUp(double mjd, int lon_deg, int lon_min, double lon_sec, int lat_deg, int lat_min,
                                 double lat_sec, int time_zone, boolean isOutSec) {
        double timeZone = time_zone / 24.0;
        double day = Math.floor(mjd);
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double lat = (lat_deg * 3600 + lat_min * 60 + lat_sec) / 206264.80625;
        int i = 1;
        /* 迭代求月出时刻 */
        while (i <= 200) {
            double mjd_utc = mjd - timeZone;
            double mjd_tt = mjd_utc + 0.00042824074074074075 + 0.00037249999999999995;
            double mjd_tt_floor = Math.floor(mjd_tt);
            double dayFraction = mjd_utc - Math.floor(mjd_utc);
            // Reads the shared t0 without resetting it, as lunarDown does.
            double epoch = Utils.t0;
            double t = (mjd_tt - epoch) / 36525.0;
            double t00 = (mjd_tt_floor - epoch) / 36525.0;
            double gmst = mod(8.640184812866E06 * t00 + 67310.54841 + Math.pow(t00, 2.0) * 0.093104
                    - Math.pow(t00, 3.0) * 6.2e-06 + dayFraction * 86400.0 * 0.002730433670000032, 86400.0) * 15.0 / 206264.80625;
            double perigee = 1.464844936E07 * t + 300071.67 - Math.pow(t, 2.0) * 37.165;
            double meanAnomaly = mod(1.732564372833E09 * t + 785939.96 - Math.pow(t, 2.0) * 4.787 - perigee, 1.296E06)
                    / 206264.80625;
            double node = 450160.4 - 6.962890266E06 * t + Math.pow(t, 2.0) * 7.476;
            double argPerigee = (perigee - node) / 206264.80625;
            double nodeRad = node / 206264.80625;
            double em = meanAnomaly;
            int j = 1;
            double emNext = 0.0;
            while (j <= 200) {
                emNext = meanAnomaly + Math.sin(em) * 0.054879905;
                if (Math.abs(emNext - em) <= 1e-08) {
                    break;
                }
                j++;
                em = emNext;
            }
            double[][] orbit = new double[1][3];
            orbit[0][0] = Math.cos(emNext) - 0.054879905;
            orbit[0][1] = Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(0.054879905, 2.0));
            orbit[0][2] = 0.0;
            orbit[0] = norm(orbit[0]);
            double[][] rotPerigee = new double[3][3];
            rotPerigee[0][0] = Math.cos(argPerigee);
            rotPerigee[0][1] = -Math.sin(argPerigee);
            rotPerigee[0][2] = 0.0;
            rotPerigee[1][0] = Math.sin(argPerigee);
            rotPerigee[1][1] = Math.cos(argPerigee);
            rotPerigee[1][2] = 0.0;
            rotPerigee[2][0] = 0.0;
            rotPerigee[2][1] = 0.0;
            rotPerigee[2][2] = 1.0;
            double[][] rotIncl = new double[3][3];
            rotIncl[0][0] = 1.0;
            rotIncl[0][1] = 0.0;
            rotIncl[0][2] = 0.0;
            rotIncl[1][0] = 0.0;
            rotIncl[1][1] = Math.cos(0.08953251131759662);
            rotIncl[1][2] = -Math.sin(0.08953251131759662);
            rotIncl[2][0] = 0.0;
            rotIncl[2][1] = Math.sin(0.08953251131759662);
            rotIncl[2][2] = Math.cos(0.08953251131759662);
            double[][] rotNode = new double[3][3];
            rotNode[0][0] = Math.cos(nodeRad);
            rotNode[0][1] = -Math.sin(nodeRad);
            rotNode[0][2] = 0.0;
            rotNode[1][0] = Math.sin(nodeRad);
            rotNode[1][1] = Math.cos(nodeRad);
            rotNode[1][2] = 0.0;
            rotNode[2][0] = 0.0;
            rotNode[2][1] = 0.0;
            rotNode[2][2] = 1.0;
            double[] orbitVec = new double[3];
            for (int k = 0; k < 3; k++) {
                orbitVec[k] = orbit[0][k];
            }
            double[] moonEcl = matrix(matrix(matrix(rotNode, rotIncl), rotPerigee), orbitVec);
            double[][] rotEps = new double[3][3];
            rotEps[0][0] = 1.0;
            rotEps[0][1] = 0.0;
            rotEps[0][2] = 0.0;
            rotEps[1][0] = 0.0;
            rotEps[1][1] = Math.cos(0.4090926001100103);
            rotEps[1][2] = -Math.sin(0.4090926001100103);
            rotEps[2][0] = 0.0;
            rotEps[2][1] = Math.sin(0.4090926001100103);
            rotEps[2][2] = Math.cos(0.4090926001100103);
            double[] moonEq = norm(matrix(rotEps, moonEcl));
            double dec = Math.asin(moonEq[2]);
            double ra;
            if (moonEq[1] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)) >= 0.0) {
                ra = Math.acos(moonEq[0] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)));
            } else {
                ra = 2 * Math.PI - Math.acos(moonEq[0] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)));
            }
            /* 出没时的天顶距对应的时角 */
            double hourAngle = Math.acos((Math.cos(1.5687601093121528) - Math.sin(lat) * Math.sin(dec))
                    / (Math.cos(lat) * Math.cos(dec)));
            // The mirror of the western hour angle, placing the event east of the meridian.
            double hourAngle2 = 2 * Math.PI - hourAngle;
            // Innermost mod wraps ra + hourAngle2 to one turn, the middle one wraps the
            // difference, and the outer one wraps the local day fraction.
            double next = mod(mod(mod(ra + hourAngle2, 2 * Math.PI) - lon - gmst + Math.PI, 2 * Math.PI)
                    * 206264.80625 / 15.0 / 86400.0 + timeZone, 1.0) + day;
            if (Math.abs(mjd - next) <= 1e-08) {
                break;
            }
            i++;
            mjd = next;
        }
        double daySec = (mjd - Math.floor(mjd)) * 86400.0;
        int h = (int) Math.floor(daySec / 3600.0);
        double rest = daySec - h * 3600;
        int m = (int) Math.floor(rest / 60.0);
        return new StringBuilder().append(String.format("%02d", h)).append(":")
                .append(String.format("%02d", m))
                .append(isOutSec ? ":" + String.format("%02d", (int) (rest - m * 60)) : "").toString();
    }

    /**
     * Local time the moon crosses the meridian on day floor(mjd), with the same iteration and
     * output format as lunarDown. Only the right ascension enters, so lat_deg, lat_min and lat_sec do
     * not affect the result.
     */
    public static String lunarTransit(double mjd, int lon_deg, int lon_min, double lon_sec, int lat_deg, int lat_min,
                                      double lat_sec, int time_zone, boolean isOutSec) {
        double timeZone = time_zone / 24.0;
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double day = Math.floor(mjd);
        int i = 1;
        /* 迭代求月中天时刻 */
        while (i <= 200) {
            // Resets the shared t0 at the start of each pass, before epoch reads it back.
            Utils.t0 = 51544.5;
            double mjd_utc = mjd - timeZone;
            double mjd_tt = mjd_utc + 0.00042824074074074075 + 0.00037249999999999995;
            double mjd_tt_floor = Math.floor(mjd_tt);
            double dayFraction = mjd_utc - Math.floor(mjd_utc);
            double epoch = Utils.t0;
            double t = (mjd_tt - epoch) / 36525.0;
            double t00 = (mjd_tt_floor - epoch) / 36525.0;
            double gmst = mod(8.640184812866E06 * t00 + 67310.54841 + Math.pow(t00, 2.0) * 0.093104
                    - Math.pow(t00, 3.0) * 6.2e-06 + dayFraction * 86400.0 * 0.002730433670000032, 86400.0) * 15.0 / 206264.80625;
            double perigee = 1.464844936E07 * t + 300071.67 - Math.pow(t, 2.0) * 37.165;
            double meanAnomaly = mod(1.732564372833E09 * t + 785939.96 - Math.pow(t, 2.0) * 4.787 - perigee, 1.296E06)
                    / 206264.80625;
            double node = 450160.4 - 6.962890266E06 * t + Math.pow(t, 2.0) * 7.476;
            double argPerigee = (perigee - node) / 206264.80625;
            double nodeRad = node / 206264.80625;
            double em = meanAnomaly;
            int j = 1;
            double emNext = 0.0;
            while (j <= 200) {
                emNext = meanAnomaly + Math.sin(em) * 0.054879905;
                if (Math.abs(emNext - em) <= 1e-08) {
                    break;
                }
                j++;
                em = emNext;
            }
            double[][] orbit = new double[1][3];
            orbit[0][0] = Math.cos(emNext) - 0.054879905;
            orbit[0][1] = Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(0.054879905, 2.0));
            orbit[0][2] = 0.0;
            orbit[0] = norm(orbit[0]);
            double[][] rotPerigee = new double[3][3];
            rotPerigee[0][0] = Math.cos(argPerigee);
            rotPerigee[0][1] = -Math.sin(argPerigee);
            rotPerigee[0][2] = 0.0;
            rotPerigee[1][0] = Math.sin(argPerigee);
            rotPerigee[1][1] = Math.cos(argPerigee);
            rotPerigee[1][2] = 0.0;
            rotPerigee[2][0] = 0.0;
            rotPerigee[2][1] = 0.0;
            rotPerigee[2][2] = 1.0;
            double[][] rotIncl = new double[3][3];
            rotIncl[0][0] = 1.0;
            rotIncl[0][1] = 0.0;
            rotIncl[0][2] = 0.0;
            rotIncl[1][0] = 0.0;
            rotIncl[1][1] = Math.cos(0.08953251131759662);
            rotIncl[1][2] = -Math.sin(0.08953251131759662);
            rotIncl[2][0] = 0.0;
            rotIncl[2][1] = Math.sin(0.08953251131759662);
            rotIncl[2][2] = Math.cos(0.08953251131759662);
            double[][] rotNode = new double[3][3];
            rotNode[0][0] = Math.cos(nodeRad);
            rotNode[0][1] = -Math.sin(nodeRad);
            rotNode[0][2] = 0.0;
            rotNode[1][0] = Math.sin(nodeRad);
            rotNode[1][1] = Math.cos(nodeRad);
            rotNode[1][2] = 0.0;
            rotNode[2][0] = 0.0;
            rotNode[2][1] = 0.0;
            rotNode[2][2] = 1.0;
            double[] orbitVec = new double[3];
            for (int k = 0; k < 3; k++) {
                orbitVec[k] = orbit[0][k];
            }
            double[] moonEcl = matrix(matrix(matrix(rotNode, rotIncl), rotPerigee), orbitVec);
            Log.e("lunarTransit", "----------b" + GsonUtils.toJson(moonEcl));
            double[][] rotEps = new double[3][3];
            rotEps[0][0] = 1.0;
            rotEps[0][1] = 0.0;
            rotEps[0][2] = 0.0;
            rotEps[1][0] = 0.0;
            rotEps[1][1] = Math.cos(0.4090926001100103);
            rotEps[1][2] = -Math.sin(0.4090926001100103);
            rotEps[2][0] = 0.0;
            rotEps[2][1] = Math.sin(0.4090926001100103);
            rotEps[2][2] = Math.cos(0.4090926001100103);
            double[] moonEq = norm(matrix(rotEps, moonEcl));
            double ra;
            if (moonEq[1] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)) >= 0.0) {
                ra = Math.acos(moonEq[0] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)));
            } else {
                ra = 2 * Math.PI - Math.acos(moonEq[0] / Math.sqrt(1.0 - Math.pow(moonEq[2], 2.0)));
            }
            // With no hour angle, the event angle is ra itself; the three mods wrap ra, the
            // difference and the local day fraction in turn.
            double next = mod(mod(mod(ra, 2 * Math.PI) - lon - gmst + Math.PI, 2 * Math.PI) * 206265.0 / 15.0 / 86400.0
                    + timeZone, 1.0) + day;
            if (Math.abs(mjd - next) <= 1e-08) {
                break;
            }
            Log.e("lunarTransit", "----------MJD_beijing_re：" + next);
            i++;
            mjd = next;
        }
        double daySec = (mjd - Math.floor(mjd)) * 86400.0;
        int h = (int) Math.floor(daySec / 3600.0);
        double rest = daySec - h * 3600;
        int m = (int) Math.floor(rest / 60.0);
        return new StringBuilder().append(String.format("%02d", h)).append(":")
                .append(String.format("%02d", m))
                .append(isOutSec ? ":" + String.format("%02d", (int) (rest - m * 60)) : "").toString();
    }

    /**
     * Local time the sun crosses the meridian on day floor(mjd), by the same guess-and-recompute
     * loop as lunarTransit but with the solar orbit held in 1-based arrays. Returns HH:mm, or
     * HH:mm:ss when isOutSec is true. Latitude enters only the zenith distance at transit, which
     * is computed from the last pass's declination and written to the log, not returned.
     */
    public static String solarTransit(double mjd, int lon_deg, int lon_min, double lon_sec, int lat_deg, int lat_min,
                                      double lat_sec, int time_zone, boolean isOutSec) {
        double timeZone = time_zone / 24.0;
        double day = Math.floor(mjd);
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double lat = (lat_deg * 3600 + lat_min * 60 + lat_sec) / 206264.80625;
        int i = 1;
        // Declared outside the loop so the zenith distance after it sees the last pass's
        // declination.
        double dec = 0.0;
        /* 迭代求太阳中天时刻(数组下标从1开始) */
        while (i <= 200) {
            t0 = 51544.5;
            // Arrays are 4 wide with slot 0 left at 0, so indices 1..3 are used; changeArray2Java
            // strips slot 0 before each product and changeArray2Matlab puts it back.
            double[][] orbit = new double[4][4];
            double[][] sunPos = new double[4][4];
            double mjd_utc = mjd - timeZone;
            double mjd_tt = mjd_utc + 0.00042824074074074075 + 0.00037249999999999995;
            double mjd_tt_floor = Math.floor(mjd_tt);
            double dayFraction = mjd_utc - Math.floor(mjd_utc);
            double t = (mjd_tt - t0) / 36525.0;
            double t00 = (mjd_tt_floor - t0) / 36525.0;
            double gmst = mod(8.640184812866E06 * t00 + 67310.54841 + Math.pow(t00, 2.0) * 0.093104
                    - Math.pow(t00, 3.0) * 6.2e-06 + dayFraction * 86400.0 * 0.002730433670000032, 86400.0) * 15.0
                    / 206264.80625;
            double perigee = 6190.32 * t + 1.01857445E06 + Math.pow(t, 2.0) * 1.655 + Math.pow(t, 3.0) * 0.012;
            double meanAnomaly = mod(1.2959658104E08 * t + 1.28710476E06 - Math.pow(t, 2.0) * 0.562
                    - Math.pow(t, 3.0) * 0.012, 1.296E06) / 206264.80625;
            double ecc = 0.01670862 - 4.204e-05 * t - Math.pow(t, 2.0) * 1.24e-07;
            double em = meanAnomaly;
            double emNext = 0.0;
            int j = 1;
            // Solar Kepler iteration, capped at 20 passes, with the same 1e-8 stopping test as the
            // other methods.
            while (j <= 20) {
                emNext = Math.sin(em) * ecc + meanAnomaly;
                if (Math.abs(emNext - em) <= 1e-08) {
                    break;
                }
                j++;
                em = emNext;
            }
            orbit[1][1] = Math.cos(emNext) - ecc;
            orbit[1][2] = Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(ecc, 2.0));
            orbit[1][3] = 0.0;
            // Slot 0 holds 0, so it adds nothing to the length and stays 0 after norm.
            orbit[1] = norm(orbit[1]);
            double perigeeRad = perigee / 206264.80625;
            double[][] rotPerigee = new double[4][4];
            rotPerigee[1][1] = Math.cos(perigeeRad);
            rotPerigee[1][2] = -Math.sin(perigeeRad);
            rotPerigee[1][3] = 0.0;
            rotPerigee[2][1] = Math.sin(perigeeRad);
            rotPerigee[2][2] = Math.cos(perigeeRad);
            rotPerigee[2][3] = 0.0;
            rotPerigee[3][1] = 0.0;
            rotPerigee[3][2] = 0.0;
            rotPerigee[3][3] = 1.0;
            double[][] rotEps = new double[4][4];
            rotEps[1][1] = 1.0;
            rotEps[1][2] = 0.0;
            rotEps[1][3] = 0.0;
            rotEps[2][1] = 0.0;
            rotEps[2][2] = Math.cos(0.4090926001100103);
            rotEps[2][3] = -Math.sin(0.4090926001100103);
            rotEps[3][1] = 0.0;
            rotEps[3][2] = Math.sin(0.4090926001100103);
            rotEps[3][3] = Math.cos(0.4090926001100103);
            double[] orbitVec = new double[4];
            for (int k = 1; k <= 3; k++) {
                orbitVec[k] = orbit[1][k];
            }
            // rotEps·rotPerigee·orbit is computed on 0-based copies, and the 3-element result is
            // shifted back into slots 1..3.
            sunPos[1] = changeArray2Matlab(matrix(matrix(changeArray2Java(rotEps),
                    changeArray2Java(rotPerigee)), changeArray2Java(orbitVec)));
            sunPos[1] = norm(sunPos[1]);
            dec = Math.asin(sunPos[1][3]);
            double ra;
            if (sunPos[1][2] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)) >= 0.0) {
                ra = Math.acos(sunPos[1][1] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)));
            } else {
                ra = 2 * Math.PI - Math.acos(sunPos[1][1] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)));
            }
            // Meridian transit has hour angle 0, so the event angle is ra alone, converted to a
            // local day fraction as in the rise and set methods.
            double next = mod(mod(mod(ra, 2 * Math.PI) - lon - gmst + Math.PI, 2 * Math.PI)
                    * 206265.0 / 15.0 / 86400.0 + timeZone, 1.0) + day;
            if (Math.abs(mjd - next) <= 1e-08) {
                break;
            }
            i++;
            mjd = next;
        }
        double daySec = (mjd - Math.floor(mjd)) * 86400.0;
        int hr = (int) Math.floor(daySec / 3600.0);
        double rest = daySec - hr * 3600;
        int mi = (int) Math.floor(rest / 60.0);
        int se = (int) (rest - mi * 60);
        /* 中天时的天顶距 */
        double cos_z = Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec);
        // sin(lat)sin(dec) + cos(lat)cos(dec) equals cos(lat - dec), so the zenith distance is
        // |lat - dec|; lat 40° and dec 10° give 30°.
        double zArcsec = Math.acos(cos_z) * 206264.80625;
        double z_deg = Math.floor(zArcsec / 3600.0);
        double zRest = zArcsec - 3600.0 * z_deg;
        double z_min = Math.floor(zRest / 60.0);
        LogUtils.e("solarTransit=========hr:" + hr);
        LogUtils.e("solarTransit=========mi:" + mi);
        LogUtils.e("solarTransit=========sec:" + se);
        LogUtils.e("solarTransit=========cos_z:" + cos_z);
        LogUtils.e("solarTransit=========z_deg:" + z_deg);
        LogUtils.e("solarTransit=========z_min:" + z_min);
        LogUtils.e("solarTransit=========z_sec:" + (zRest - 60.0 * z_min));
        return new StringBuilder().append(String.format("%02d", hr)).append(":")
                .append(String.format("%02d", mi))
                .append(isOutSec ? ":" + String.format("%02d", se) : "").toString();
    }

    /**
     * Local sunset time on day floor(mjd). It follows the same scheme as lunarDown, but
     * with the solar orbit, 1-based arrays and the zenith-distance constant 1.5853407372058654.
     */
    public static String solarDown(double mjd, int lon_deg, int lon_min, double lon_sec, int lat_deg, int lat_min,
                                   double lat_sec, int time_zone, boolean isOutSec) {
        double timeZone = time_zone / 24.0;
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double lat = (lat_deg * 3600 + lat_min * 60 + lat_sec) / 206264.80625;
        double day = Math.floor(mjd);
        int i = 1;
        /* 迭代求日落时刻(数组下标从1开始) */
        while (i <= 200) {
            // Resets the shared t0 each pass before epoch reads it.
            Utils.t0 = 51544.5;
            double[][] orbit = new double[4][4];
            double[][] sunPos = new double[4][4];
            double mjd_utc = mjd - timeZone;
            double mjd_tt = mjd_utc + 0.00042824074074074075 + 0.00037249999999999995;
            double mjd_tt_floor = Math.floor(mjd_tt);
            double dayFraction = mjd_utc - Math.floor(mjd_utc);
            double epoch = Utils.t0;
            double t = (mjd_tt - epoch) / 36525.0;
            double t00 = (mjd_tt_floor - epoch) / 36525.0;
            double gmst = mod(8.640184812866E06 * t00 + 67310.54841 + Math.pow(t00, 2.0) * 0.093104
                    - Math.pow(t00, 3.0) * 6.2e-06 + dayFraction * 86400.0 * 0.002730433670000032, 86400.0) * 15.0 / 206264.80625;
            // Same solar perigee and anomaly polynomials as solarTransit and solarUp.
            double perigee = 6190.32 * t + 1.01857445E06 + Math.pow(t, 2.0) * 1.655 + Math.pow(t, 3.0) * 0.012;
            double meanAnomaly = mod(1.2959658104E08 * t + 1.28710476E06 - Math.pow(t, 2.0) * 0.562
                    - Math.pow(t, 3.0) * 0.012, 1.296E06) / 206264.80625;
            double ecc = 0.01670862 - 4.204e-05 * t - Math.pow(t, 2.0) * 1.24e-07;
            double em = meanAnomaly;
            int j = 1;
            double emNext = 0.0;
            // Solar Kepler iteration capped at 20 passes.
            while (j <= 20) {
                emNext = meanAnomaly + Math.sin(em) * ecc;
                if (Math.abs(emNext - em) <= 1e-08) {
                    break;
                }
                j++;
                em = emNext;
            }
            orbit[1][1] = Math.cos(emNext) - ecc;
            orbit[1][2] = Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(ecc, 2.0));
            orbit[1][3] = 0.0;
            orbit[1] = norm(orbit[1]);
            double perigeeRad = perigee / 206264.80625;
            double[][] rotPerigee = new double[4][4];
            rotPerigee[1][1] = Math.cos(perigeeRad);
            rotPerigee[1][2] = -Math.sin(perigeeRad);
            rotPerigee[1][3] = 0.0;
            rotPerigee[2][1] = Math.sin(perigeeRad);
            rotPerigee[2][2] = Math.cos(perigeeRad);
            rotPerigee[2][3] = 0.0;
            rotPerigee[3][1] = 0.0;
            rotPerigee[3][2] = 0.0;
            rotPerigee[3][3] = 1.0;
            double[][] rotEps = new double[4][4];
            rotEps[1][1] = 1.0;
            rotEps[1][2] = 0.0;
            rotEps[1][3] = 0.0;
            rotEps[2][1] = 0.0;
            rotEps[2][2] = Math.cos(0.4090926001100103);
            rotEps[2][3] = -Math.sin(0.4090926001100103);
            rotEps[3][1] = 0.0;
            rotEps[3][2] = Math.sin(0.4090926001100103);
            rotEps[3][3] = Math.cos(0.4090926001100103);
            double[] orbitVec = new double[4];
            for (int k = 1; k <= 3; k++) {
                orbitVec[k] = orbit[1][k];
            }
            sunPos[1] = changeArray2Matlab(matrix(matrix(changeArray2Java(rotEps),
                    changeArray2Java(rotPerigee)), changeArray2Java(orbitVec)));
            sunPos[1] = norm(sunPos[1]);
            double dec = Math.asin(sunPos[1][3]);
            double ra;
            if (sunPos[1][2] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)) >= 0.0) {
                ra = Math.acos(sunPos[1][1] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)));
            } else {
                ra = 2 * Math.PI - Math.acos(sunPos[1][1] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)));
            }
            /* 出没时的天顶距对应的时角 */
            double hourAngle = Math.acos((Math.cos(1.5853407372058654) - Math.sin(lat) * Math.sin(dec))
                    / (Math.cos(lat) * Math.cos(dec)));
            // Western hour angle plus ra, wrapped to one turn, as in lunarDown.
            double setAngle = mod(hourAngle + ra, 2 * Math.PI);
            // Converts the wrapped angle to a local day fraction: 3π/2 is 64800 s, 0.75 day, which
            // with time_zone 0 reads 18:00.
            double next = mod(mod(setAngle - lon - gmst + Math.PI, 2 * Math.PI) * 206264.80625 / 15.0 / 86400.0
                    + timeZone, 1.0) + day;
            if (Math.abs(mjd - next) <= 1e-08) {
                break;
            }
            i++;
            mjd = next;
        }
        double daySec = (mjd - Math.floor(mjd)) * 86400.0;
        int hr = (int) Math.floor(daySec / 3600.0);
        double rest = daySec - hr * 3600;
        int mi = (int) Math.floor(rest / 60.0);
        int se = (int) (rest - mi * 60);
        LogUtils.e("solarDown=========hr:" + hr);
        LogUtils.e("solarDown=========mi:" + mi);
        LogUtils.e("solarDown=========sec:" + se);
        return new StringBuilder().append(String.format("%02d", hr)).append(":")
                .append(String.format("%02d", mi))
                .append(isOutSec ? ":" + String.format("%02d", se) : "").toString();
    }

    /**
     * Local sunrise time on day floor(mjd). It uses the same steps as solarDown, but
     * takes the eastern hour angle hourAngle2.
     */
    public static String solarUp(double mjd, int lon_deg, int lon_min, double lon_sec, int lat_deg, int lat_min,
                                 double lat_sec, int time_zone, boolean isOutSec) {
        double timeZone = time_zone / 24.0;
        double lon = (lon_deg * 3600 + lon_min * 60 + lon_sec) / 206264.80625;
        double lat = (lat_deg * 3600 + lat_min * 60 + lat_sec) / 206264.80625;
        double day = Math.floor(mjd);
        int i = 1;
        /* 迭代求日出时刻(数组下标从1开始) */
        while (i <= 200) {
            // Resets the shared t0 each pass before epoch reads it.
            Utils.t0 = 51544.5;
            double[][] orbit = new double[4][4];
            double[][] sunPos = new double[4][4];
            double mjd_utc = mjd - timeZone;
            double mjd_tt = mjd_utc + 0.00042824074074074075 + 0.00037249999999999995;
            double mjd_tt_floor = Math.floor(mjd_tt);
            double dayFraction = mjd_utc - Math.floor(mjd_utc);
            double epoch = Utils.t0;
            double t = (mjd_tt - epoch) / 36525.0;
            double t00 = (mjd_tt_floor - epoch) / 36525.0;
            double gmst = mod(8.640184812866E06 * t00 + 67310.54841 + Math.pow(t00, 2.0) * 0.093104
                    - Math.pow(t00, 3.0) * 6.2e-06 + dayFraction * 86400.0 * 0.002730433670000032, 86400.0) * 15.0 / 206264.80625;
            double perigee = 6190.32 * t + 1.01857445E06 + Math.pow(t, 2.0) * 1.655 + Math.pow(t, 3.0) * 0.012;
            double meanAnomaly = mod(1.2959658104E08 * t + 1.28710476E06 - Math.pow(t, 2.0) * 0.562
                    - Math.pow(t, 3.0) * 0.012, 1.296E06) / 206264.80625;
            double ecc = 0.01670862 - 4.204e-05 * t - Math.pow(t, 2.0) * 1.24e-07;
            double em = meanAnomaly;
            int j = 1;
            double emNext = 0.0;
            while (j <= 20) {
                emNext = meanAnomaly + Math.sin(em) * ecc;
                if (Math.abs(emNext - em) <= 1e-08) {
                    break;
                }
                j++;
                em = emNext;
            }
            orbit[1][1] = Math.cos(emNext) - ecc;
            orbit[1][2] = Math.sin(emNext) * Math.sqrt(1.0 - Math.pow(ecc, 2.0));
            orbit[1][3] = 0.0;
            orbit[1] = norm(orbit[1]);
            double perigeeRad = perigee / 206264.80625;
            double[][] rotPerigee = new double[4][4];
            rotPerigee[1][1] = Math.cos(perigeeRad);
            rotPerigee[1][2] = -Math.sin(perigeeRad);
            rotPerigee[1][3] = 0.0;
            rotPerigee[2][1] = Math.sin(perigeeRad);
            rotPerigee[2][2] = Math.cos(perigeeRad);
            rotPerigee[2][3] = 0.0;
            rotPerigee[3][1] = 0.0;
            rotPerigee[3][2] = 0.0;
            rotPerigee[3][3] = 1.0;
            double[][] rotEps = new double[4][4];
            rotEps[1][1] = 1.0;
            rotEps[1][2] = 0.0;
            rotEps[1][3] = 0.0;
            rotEps[2][1] = 0.0;
            rotEps[2][2] = Math.cos(0.4090926001100103);
            rotEps[2][3] = -Math.sin(0.4090926001100103);
            rotEps[3][1] = 0.0;
            rotEps[3][2] = Math.sin(0.4090926001100103);
            rotEps[3][3] = Math.cos(0.4090926001100103);
            double[] orbitVec = new double[4];
            for (int k = 1; k <= 3; k++) {
                orbitVec[k] = orbit[1][k];
            }
            sunPos[1] = changeArray2Matlab(matrix(matrix(changeArray2Java(rotEps),
                    changeArray2Java(rotPerigee)), changeArray2Java(orbitVec)));
            sunPos[1] = norm(sunPos[1]);
            double dec = Math.asin(sunPos[1][3]);
            double ra;
            if (sunPos[1][2] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)) >= 0.0) {
                ra = Math.acos(sunPos[1][1] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)));
            } else {
                ra = 2 * Math.PI - Math.acos(sunPos[1][1] / Math.sqrt(1.0 - Math.pow(sunPos[1][3], 2.0)));
            }
            /* 出没时的天顶距对应的时角 */
            double hourAngle = Math.acos((Math.cos(1.5853407372058654) - Math.sin(lat) * Math.sin(dec))
                    / (Math.cos(lat) * Math.cos(dec)));
            // Eastern hour angle, the mirror of solarDown's western one.
            double hourAngle2 = 2 * Math.PI - hourAngle;
            // Same conversion as solarDown: an angle of π/2 is 21600 s, 0.25 day, plus 8/24 for
            // time_zone 8 gives 0.583333, read as 14:00.
            double next = mod(mod(mod(ra + hourAngle2, 2 * Math.PI) - lon - gmst + Math.PI, 2 * Math.PI)
                    * 206264.80625 / 15.0 / 86400.0 + timeZone, 1.0) + day;
            if (Math.abs(mjd - next) <= 1e-08) {
                break;
            }
            i++;
            mjd = next;
        }
        double daySec = (mjd - Math.floor(mjd)) * 86400.0;
        int hr = (int) Math.floor(daySec / 3600.0);
        double rest = daySec - hr * 3600;
        int mi = (int) Math.floor(rest / 60.0);
        int se = (int) (rest - mi * 60);
        LogUtils.e("solarUp=========hr:" + hr);
        LogUtils.e("solarUp=========mi:" + mi);
        LogUtils.e("solarUp=========sec:" + se);
        return new StringBuilder().append(String.format("%02d", hr)).append(":")
                .append(String.format("%02d", mi))
                .append(isOutSec ? ":" + String.format("%02d", se) : "").toString();
    }

    /* 0起始数组转为1起始数组 */
    public static double[] changeArray2Matlab(double[] dizi) {
        // Copies into an array one element longer at shifted positions, leaving slot 0 at 0: {a,
        // b, c} becomes {0, a, b, c}; the input array is not changed.
        double[] result = new double[dizi.length + 1];
        for (int i = 0; i < dizi.length; i++) {
            result[i + 1] = dizi[i];
        }
        return result;
    }

    /* 1起始数组转为0起始数组 */
    public static double[] changeArray2Java(double[] dizi) {
        // Drops slot 0: {0, a, b, c} becomes {a, b, c}; an empty input gives size -1 and Java
        // throws NegativeArraySizeException.
        double[] result = new double[dizi.length - 1];
        for (int i = 1; i < dizi.length; i++) {
            result[i - 1] = dizi[i];
        }
        return result;
    }

    public static double[][] changeArray2Java(double[][] dizi) {
        // Drops row 0 and column 0; every row is sized from row 0, so the input must be
        // rectangular.
        double[][] result = new double[dizi.length - 1][dizi[0].length - 1];
        for (int i = 1; i < dizi.length; i++) {
            for (int j = 1; j < dizi[0].length; j++) {
                result[i - 1][j - 1] = dizi[i][j];
            }
        }
        return result;
    }

    /*****************************************************************/
    /**vector Operations *********************************************/
    /*****************************************************************/
    public static double[][] matrix(double[][] f2, double[][] f3) {
        // Computes f2·f3 with a triple loop, ret[i][j] being the sum over k of f2[i][k]*f3[k][j];
        // widths come from row 0 of each operand. Because matrix(A, B) is A·B, the nested calls in
        // this class apply the right-most matrix to the vector first. Mismatched inner sizes throw
        // IllegalArgumentException.
        int rows = f2.length;
        int inner = f2[0].length;
        int innerOther = f3.length;
        int cols = f3[0].length;
        if (inner != innerOther) {
            throw new IllegalArgumentException("The matrices can't be multiplied.");
        }
        double[][] ret = new double[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                for (int k = 0; k < inner; k++) {
                    ret[i][j] += f2[i][k] * f3[k][j];
                }
            }
        }
        return ret;
    }

    /**
     * Multiplies f2 by column vector p, giving one entry per row of f2; a row-0 width that differs
     * from p's length returns null rather than throwing.
     */
    public static double[] matrix(double[][] f2, double[] p) {
        double[] firstRow = f2[0];
        if (firstRow.length != p.length) {
            return null;
        }
        int rows = f2.length;
        int cols = firstRow.length;
        double[] ret = new double[rows];
        for (int i = 0; i < rows; i++) {
            for (int k = 0; k < cols; k++) {
                ret[i] += f2[i][k] * p[k];
            }
        }
        return ret;
    }

    /**
     * Returns a new vector divided by its Euclidean length, leaving the input unchanged; a zero
     * vector gives 0/0, so every entry is NaN.
     */
    public static double[] norm(double[] dizi) {
        double sum = 0.0;
        for (double value : dizi) {
            sum += Math.pow(value, 2.0);
        }
        double length = Math.sqrt(sum);
        double[] ret = new double[dizi.length];
        for (int i = 0; i < dizi.length; i++) {
            ret[i] = dizi[i] / length;
        }
        return ret;
    }
}
