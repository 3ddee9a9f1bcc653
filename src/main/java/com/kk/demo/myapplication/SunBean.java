/*
 * Holds one set of computed sun, moon and date values as a plain mutable bean with no logic of its
 * own. Each getter returns its field unchanged and each setter overwrites it, with no validation,
 * conversion or link between fields, so a caller stores the values it has and reads them back
 * later. The fields are package-private, so classes in this package can also read or write them
 * directly without the accessors.
 */
package com.kk.demo.myapplication;

public class SunBean {
    /**
     * Text fields such as this one are stored exactly as given and stay null until set.
     */
    String solarH;

    public String getSolarH() {
        return solarH;
    }

    public void setSolarH(String solarH) {
        this.solarH = solarH;
    }

    public String getSolarL() {
        return solarL;
    }

    public void setSolarL(String solarL) {
        this.solarL = solarL;
    }

    public String getLunarH() {
        return lunarH;
    }

    public void setLunarH(String lunarH) {
        this.lunarH = lunarH;
    }

    public String getLunarL() {
        return lunarL;
    }

    public void setLunarL(String lunarL) {
        this.lunarL = lunarL;
    }

    String solarL;
    String lunarH;
    String lunarL;

    public double getMjdNoTime() {
        return mjdNoTime;
    }

    public void setMjdNoTime(double mjdNoTime) {
        this.mjdNoTime = mjdNoTime;
    }

    public double getJdNoTime() {
        return jdNoTime;
    }

    public void setJdNoTime(double jdNoTime) {
        this.jdNoTime = jdNoTime;
    }

    /**
     * These doubles default to 0.0 when never set, so a zero read back cannot be told apart from
     * an unset value.
     */
    double mjdNoTime;
    double jdNoTime;



    public String getSolarUp() {
        return solarUp;
    }

    public void setSolarUp(String solarUp) {
        this.solarUp = solarUp;
    }

    public String getSolarDown() {
        return solarDown;
    }

    public void setSolarDown(String solarDown) {
        this.solarDown = solarDown;
    }

    public String getSolarTransit() {
        return solarTransit;
    }

    public void setSolarTransit(String solarTransit) {
        this.solarTransit = solarTransit;
    }

    public String getLunarUp() {
        return lunarUp;
    }

    public void setLunarUp(String lunarUp) {
        this.lunarUp = lunarUp;
    }

    public String getLunarDown() {
        return lunarDown;
    }

    public void setLunarDown(String lunarDown) {
        this.lunarDown = lunarDown;
    }

    public String getLunarTransit() {
        return lunarTransit;
    }

    public void setLunarTransit(String lunarTransit) {
        this.lunarTransit = lunarTransit;
    }

    /**
     * Rise, set and transit values are kept as strings, so any formatting must be done before the
     * setter is called.
     */
    String solarUp;
    String solarDown;
   String solarTransit;
    String lunarUp;
    String lunarDown;



    String lunarTransit;
    public double getJd() {
        return jd;
    }

    public void setJd(double jd) {
        this.jd = jd;
    }

    public double getMjd() {
        return mjd;
    }

    public void setMjd(double mjd) {
        this.mjd = mjd;
    }

    public double getPingfd() {
        return pingfd;
    }

    public void setPingfd(double pingfd) {
        this.pingfd = pingfd;
    }

    public double getRealfd() {
        return realfd;
    }

    public void setRealfd(double realfd) {
        this.realfd = realfd;
    }

    public String getPingSun() {
        return pingSun;
    }

    public void setPingSun(String pingSun) {
        this.pingSun = pingSun;
    }

    public String getRealSun() {
        return realSun;
    }

    public void setRealSun(String realSun) {
        this.realSun = realSun;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }

    public String getStarTime() {
        return starTime;
    }

    public void setStarTime(String starTime) {
        this.starTime = starTime;
    }

    /**
     * jd and mjd are also independent. Changing one leaves the other as it was.
     */
    double jd;
    double mjd;

    /**
     * Each of these is independent: setting pingfd or realfd leaves pingSun, realSun and timeDiff
     * untouched, so callers must update related values together.
     */
    double pingfd;
    double realfd;
    String pingSun;
    String realSun;
    String starTime;

    String timeDiff;
}
