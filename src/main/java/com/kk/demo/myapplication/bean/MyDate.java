/*
 * Bundles iyear, month and delat into public fields set by the constructor.
 */
package com.kk.demo.myapplication.bean;

public class MyDate {

    public MyDate(int iyear, int month, double delat) {
        this.iyear = iyear;
        this.month = month;
        this.delat = delat;
    }

    public int iyear;
    public int month;
    public double delat;

}
