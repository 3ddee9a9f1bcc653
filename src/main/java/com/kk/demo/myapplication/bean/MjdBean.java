/*
 * Carries jd, mjd and their NoTime counterparts as four independent doubles with plain accessors;
 * each defaults to 0.0, and nothing keeps them consistent with one another.
 */
package com.kk.demo.myapplication.bean;

public class MjdBean {
    public double getJdNoTime() {
        return jdNoTime;
    }

    public void setJdNoTime(double jdNoTime) {
        this.jdNoTime = jdNoTime;
    }

    double jdNoTime;

    public double getMjd() {
        return mjd;
    }

    public void setMjd(double mjd) {
        this.mjd = mjd;
    }

    double mjd;

    public double getMjdNoTime() {
        return mjdNoTime;
    }

    public void setMjdNoTime(double mjdNoTime) {
        this.mjdNoTime = mjdNoTime;
    }

    double mjdNoTime;

    public double getJd() {
        return jd;
    }

    public void setJd(double jd) {
        this.jd = jd;
    }

    double jd;
}
