/*
 * Stand-in for the device location service's fix (com.baidu.location), which no registry here
 * serves: position, altitude and the type of fix (61 GPS, 161 network).
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final int locType;

    BDLocation(double latitude, double longitude, double altitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getLocType() {
        return locType;
    }
}
